package com.zalmezo.utility;

import java.lang.reflect.Method;

/**
 * Utility class per la gestione delle proprietà di sistema.
 */
public class SystemPropertyUtil {

    /**
     * Funzione che ritorna una specifica proprietà di sistema.
     * @param key               chiave
     * @param defaultValue      valore di default.
     * @return                  valore della proprietà di sistema
     */
    public static String getProperty(String key, String defaultValue) {
        // Any reflection failure leaves defaultValue as the result.
        String value = defaultValue;
        try {
            // SystemProperties is reached by reflection; invoke takes the Class as receiver, which
            // a static method ignores.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) get.invoke(c, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Procedura che setta una specifica proprietà di sistema.
     * @param key               chiave
     * @param value             valore
     */
    public static void setProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("set", String.class, String.class);
            // Any exception from lookup or from the setter is only printed; the caller gets no
            // signal.
            method.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
