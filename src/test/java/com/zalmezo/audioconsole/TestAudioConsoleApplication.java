/*
 * Fills in service binding for Robolectric by creating the real AudioConsoleService, then handing
 * its binder to the caller's connection and the application shadow. The created service is kept in
 * a public field, so tests can drive it directly or clear it. The overridden lifecycle methods
 * reset the static Prefs before each application starts and stop the watcher, service and request
 * queue when it ends.
 */
package com.zalmezo.audioconsole;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.utility.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: as Android does, binding creates the real
 * AudioConsoleService on the main thread after bindService returns, then hands its ServiceBinder
 * to the connection.
 */
public class TestAudioConsoleApplication extends AudioConsoleApplication {
    /**
     * Set by bindService once the posted task runs. Tests may set it back to null after destroying
     * the service themselves, so onTerminate does not destroy it again.
     */
    public AudioConsoleService service;

    @Override
    public void onCreate() {
        // Prefs keeps the first test's preferences in a static field; each test starts afresh.
        ReflectionHelpers.setStaticField(Prefs.class, "mSharedPreferences", null);
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(() -> {
            service = Robolectric.buildService(AudioConsoleService.class, intent).create().get();
            ComponentName name = new ComponentName(this, AudioConsoleService.class);
            IBinder binder = service.onBind(intent);
            // Registering the binder with the shadow application lets later binds to the same
            // component get it from Robolectric too.
            shadowOf(this).setComponentNameAndServiceForBindService(name, binder);
            connection.onServiceConnected(name, binder);
        });
        // Binding is always reported as successful, because the service is built unconditionally
        // in the posted task.
        return true;
    }

    /** Ends what the end of the process would: the watcher, the service's threads, the queue. */
    @Override
    public void onTerminate() {
        // The watcher and the service's threads stop before the request queue, so none of them
        // sends new requests to a queue that has stopped.
        propertyWatcher.stop();
        if (service != null) {
            service.onDestroy();
        }
        getRequestQueue().stop();
        super.onTerminate();
    }
}
