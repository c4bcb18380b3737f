/*
 * Tracks one system property. The constructor records the property's current value, and each
 * checkProperty() call rereads it and notifies observers only when the text differs from the last
 * recorded value.
 */
package com.zalmezo.audioconsole.utils;

import com.zalmezo.utility.Logger;
import com.zalmezo.utility.SystemPropertyUtil;

import java.util.Observable;

public class PropertyObservable extends Observable {

    Logger log = Logger.get(this);

    private String property;
    private String oldValue;

    PropertyObservable(String name) {
        property = name;
        oldValue = SystemPropertyUtil.getProperty(name, "");
        log.d("init", ", name: ", name, ", value: ", oldValue);
    }

    public String getProperty() {
        return property;
    }

    /**
     * Worked example: with "0" recorded and "1" read back, observers are notified once and "1" is
     * recorded; the next poll reads "1" and stays silent. setChanged is needed because Observable
     * notifies only when the changed flag is set. notifyObservers() passes a null argument, so
     * observers must read the value again themselves.
     */
    public void checkProperty() {
       String newValue = SystemPropertyUtil.getProperty(property, "");
       if(!newValue.equals(oldValue)) {
            log.d("Property changed, name: ", property, ", value: ", newValue);
            oldValue = newValue;
            setChanged();
            notifyObservers();
            clearChanged();
        }
    }
}
