package com.zalmezo.audioconsole;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.utility.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: Android creates AudioConsoleService when the app
 * binds it, so the bind creates the real service and hands its ServiceBinder over.
 */
public class TestAudioConsoleApplication extends AudioConsoleApplication {
    public AudioConsoleService service;

    @Override
    public void onCreate() {
        // Prefs keeps the first test's preferences in a static field; each test starts afresh.
        ReflectionHelpers.setStaticField(Prefs.class, "mSharedPreferences", null);
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        service = Robolectric.buildService(AudioConsoleService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, AudioConsoleService.class), service.onBind(intent));
        return super.bindService(intent, connection, flags);
    }

    @Override
    public void onTerminate() {
        propertyWatcher.stop();
        service.onDestroy();
        super.onTerminate();
    }
}
