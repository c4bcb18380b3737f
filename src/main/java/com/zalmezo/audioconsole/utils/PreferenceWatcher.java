/*
 * Registers itself for change callbacks on the shared preferences that PreferenceUtil returns, but
 * only once register() is called.
 */
package com.zalmezo.audioconsole.utils;

import android.content.SharedPreferences;

public class PreferenceWatcher implements SharedPreferences.OnSharedPreferenceChangeListener{

    public void register() {
        SharedPreferences prefs = PreferenceUtil.getPreference();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
}
