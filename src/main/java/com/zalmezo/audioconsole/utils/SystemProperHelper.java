/*
 * Wraps the android.os.SystemProperties class through reflection so the app can read and write
 * system properties as strings, ints or booleans. The constructor resolves the class and its
 * methods once, and each getter or setter calls those cached Method objects. Failures are printed,
 * and the getters then return the caller's default. A change callback can also be stored here for
 * other code to read.
 */
package com.zalmezo.audioconsole.utils;

import com.zalmezo.utility.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperHelper {
    Logger log = Logger.get(this);

    /**
     * Filled by init; a field stays null if its lookup, or any earlier one, fails.
     */
    private Class systemPropertiesClass;
    private Method propertyGetMethod;
    private Method propertySetMethod;
    private Method propertyGetIntMethod;
    private Method propertyGetBooleanMethod;

    public SystemProperHelper() {
        init();
    }

    public void initPropertyChangedCallback(PropertiesChangeCallback propertyChangeCallback) {
        this.propertiesChangeCallback = propertyChangeCallback;
    }

    /**
     * Each method is looked up by its exact parameter types because get, getInt and getBoolean
     * take different defaults. A failed lookup skips all the later ones.
     */
    private void init() {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            propertyGetMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            propertySetMethod = systemPropertiesClass.getDeclaredMethod("set", String.class, String.class);
            propertyGetIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, int.class);
            propertyGetBooleanMethod = systemPropertiesClass.getDeclaredMethod("getBoolean", String.class, boolean.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public String getProp(String key, String defaultValue) {
        String value = "";
        try {
            // The target method is static, so the receiver argument is ignored. "unknown" is
            // passed as the default so that an unset key can be spotted and replaced by
            // defaultValue.
            value = (String) propertyGetMethod.invoke(systemPropertiesClass, key, "unknown");
            if ("unknown".equals(value)) {
                value = defaultValue;
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        log.v("getProp", " ,key: ", key, " ,value: ", value);
        return value;
    }

    public int getProp(String key, int defaultValue) {
        try {
            // An unset key, like a failed call, returns defaultValue.
            defaultValue = (int) propertyGetIntMethod.invoke(systemPropertiesClass, key, defaultValue);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        log.v("getProp", " ,key: ", key, " ,value: ", defaultValue);
        return defaultValue;
    }

    public boolean getProp(String key, boolean defaultValue) {
        try {
            // An unset key, like a failed call, returns defaultValue.
            defaultValue = (boolean) propertyGetBooleanMethod.invoke(systemPropertiesClass, key, defaultValue);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        log.v("getProp", ", key: ", key, ", value: ", defaultValue);
        return defaultValue;
    }

    public void setProp(String key, String value) {
        try {
            // Exceptions thrown by the platform arrive wrapped in InvocationTargetException and
            // are only printed, so the caller gets no sign of failure.
            propertySetMethod.invoke(systemPropertiesClass, key, value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setProp(String key, int value) {
        setProp(key, String.valueOf(value));
    }


    public String getProp(String key) {
        String value = null;
        try {
            // Passing null as the default means an unset key yields null. Any exception, including
            // one from a failed init, is swallowed and also yields null.
            value = (String) propertyGetMethod.invoke(systemPropertiesClass, key, null);
        } catch (Exception e) {
        }
        return value;
    }

    public interface PropertiesChangeCallback {
        void onPropertiesChanged(String key, String value);
    }
    /**
     * Public, so it can be assigned directly as well as through initPropertyChangedCallback.
     */
    public PropertiesChangeCallback propertiesChangeCallback;

}
