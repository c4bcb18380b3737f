/*
 * A static front for the app's preferences: init stores the application context for getPreference
 * and starts Prefs, which serves every get and commit call below.
 */
package com.zalmezo.audioconsole.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalmezo.utility.Prefs;

/**
 * The app's preference store, kept by com.zalmezo.utility.Prefs in the default shared preferences.
 */
public class PreferenceUtil {
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field never holds
        // an activity; getPreference needs init to have run first.
        PreferenceUtil.context = context.getApplicationContext();
        Prefs.init(context);
    }

    public static SharedPreferences getPreference() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key, int defValue) {
        return Prefs.getInt(key, defValue);
    }

    public static void commitInt(String key, int value) {
        Prefs.setInt(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return Prefs.getBool(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        Prefs.setBool(key, value);
    }
}
