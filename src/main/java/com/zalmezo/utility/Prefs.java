/*
 * Wraps the app's default SharedPreferences in static getters and setters, keyed either by a
 * string or by a string resource id. A resource id is resolved through the saved Resources to its
 * text and then used like any string key. init must run before any other call, because every
 * method reads mSharedPreferences. Each setter opens a fresh editor, stores one value and applies
 * it, reusing the shared mEditor field.
 */
package com.zalmezo.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class Prefs // Preferences
{
    private static SharedPreferences mSharedPreferences = null;
    private static SharedPreferences.Editor mEditor;
    private static Resources resources;

    public static void init (Context context)
    {
        // Only the first init call stores the preferences and resources, so later calls with
        // another context change nothing.
        if(mSharedPreferences == null)
        {
            Prefs.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Prefs.resources = context.getResources();
        }
    }

    public static void removeKey(String key)
    {
        mEditor = mSharedPreferences.edit();
        mEditor.remove(key);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the change.
        mEditor.apply();
    }

    /**
     * Like every setter here, this stores with apply, not commit, so it returns before the disk
     * write finishes.
     */
    public static void commitStr(String key, String value)
    {
        mEditor = Prefs.mSharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public static void setStr(int resource, String value)
    {
        // getString throws Resources.NotFoundException for an unknown id, before anything is
        // stored.
        Prefs.commitStr(Prefs.resources.getString(resource),value);
    }

    public static String getStr(String key, String defValue)
    {
        return Prefs.mSharedPreferences.getString(key, defValue);
    }

    public static String getStr(int resource, String defValue)
    {
        return Prefs.getStr(Prefs.resources.getString(resource),defValue);
    }

    public static void setInt(String key, int value)
    {
        mEditor = Prefs.mSharedPreferences.edit();
        mEditor.putInt(key,value);
        mEditor.apply();
    }

    public static int getInt(String key, int defValue)
    {
        return mSharedPreferences.getInt(key,defValue);
    }

    public static int getInt(int resource, int defValue)
    {
        return Prefs.getInt(Prefs.resources.getString(resource),defValue);
    }

    public static void setFloat(String key, float value)
    {
        mEditor = Prefs.mSharedPreferences.edit();
        mEditor.putFloat(key,value);
        mEditor.apply();
    }

    public static float getFloat(String key, float defValue)
    {
        return mSharedPreferences.getFloat(key,defValue);
    }

    public static void setLong(String key, long value)
    {
        mEditor = Prefs.mSharedPreferences.edit();
        mEditor.putLong(key,value);
        mEditor.apply();
    }

    public static long getLong(String key, long defValue)
    {
        return mSharedPreferences.getLong(key,defValue);
    }

    public static void setBool(String key, boolean value)
    {
        mEditor = Prefs.mSharedPreferences.edit();
        mEditor.putBoolean(key,value);
        mEditor.apply();
    }

    public static void setBool(int resource, boolean value)
    {
        Prefs.setBool(Prefs.resources.getString(resource), value);
    }

    public static boolean getBool(String key, boolean defValue)
    {
        return mSharedPreferences.getBoolean(key,defValue);
    }

    public static boolean getBool(int resource, boolean defValue)
    {
        return Prefs.getBool(Prefs.resources.getString(resource),defValue);
    }

    /**
     * True for any stored type under this key, not only strings.
     */
    public static Boolean getContains(String key)
    {
        return Prefs.mSharedPreferences.contains(key);
    }
}
