/*
 * Test helpers that start the app the way the launcher does and then drive Robolectric's paused
 * main looper by hand. bind and launch run the Application's posted bind before the activity
 * starts. waitUntil advances the looper and also sleeps, so that delayed posts and real network
 * threads both progress; the watcher helpers build on it. touch and setChannel feed views and the
 * AudioDaemon directly.
 */
package com.zalmezo.audioconsole;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.MotionEvent;
import android.view.View;

import com.zalmezo.audioconsole.service.AudioConsoleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.AudioDaemon;

/** Starts the app as the launcher would, and runs the main looper while the app works. */
public class AppLauncher {

    public static TestAudioConsoleApplication app() {
        return (TestAudioConsoleApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the bind that the Application posted: the service starts and connects. */
    public static AudioConsoleService bind() {
        TestAudioConsoleApplication app = app();
        // Runs posted tasks one at a time until the application has recorded its service
        // connection.
        while (app.audioConsoleService == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return app.service;
    }

    /** The bind posted by the Application runs first, then the launcher intent starts MainActivity. */
    public static MainActivity launch() {
        TestAudioConsoleApplication app = app();
        bind();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume; idle() then runs whatever
        // those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Whether the drawable was made from the drawable resource. */
    public static boolean shows(Drawable drawable, int id) {
        // Drawables loaded from one resource share a ConstantState, so comparing the states tells
        // whether the view shows that resource.
        return drawable.getConstantState() == app().getDrawable(id).getConstantState();
    }

    /**
     * Runs the main looper, where Volley and the property watcher deliver, until done; the clock
     * goes on with it, for the app's delayed retries.
     */
    public static void waitUntil(BooleanSupplier done) {
        // The limit is wall-clock time, because replies come from threads outside the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn advances the looper clock by 10 ms, so a retry posted 1000 ms ahead runs
            // after about 100 turns; the sleep gives network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives the property watcher, which polls every 100 ms, time to see the current values. */
    public static void letWatcherPoll() {
        long end = System.currentTimeMillis() + 300;
        // 300 ms of wall-clock time covers three polling periods of the watcher.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the property watcher has noticed that the property holds the value. */
    public static void waitForWatcher(String property, String value) {
        AtomicBoolean seen = new AtomicBoolean();
        // compareAndSet from false keeps the flag true once it has been seen; the observer reads
        // the property itself, not the notification's argument.
        Observer observer = (o, arg) -> seen.compareAndSet(false, value.equals(SystemProperties.get(property)));
        app().getPropertyWatcher().addObserver(property, observer);
        waitUntil(seen::get);
        // Removed so that it keeps no hold on the watcher during later waits.
        app().getPropertyWatcher().deleteObserver(property, observer);
    }

    /** A touch at the given screen point, as the view's touch listener and the view get it. */
    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and there is no meta state; the coordinates are used
        // exactly as given.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Sets a channel on the daemon stand-in, as a request to its set path would. */
    public static void setChannel(AudioDaemon daemon, String setPath, String id, int gain, boolean mute) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("gain", String.valueOf(gain));
        fields.put("mute", String.valueOf(mute));
        daemon.answer(setPath, fields);
    }
}
