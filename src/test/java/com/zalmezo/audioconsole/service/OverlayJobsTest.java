/*
 * Drives AudioConsoleService's floating icon and speaker volume dialog, MainActivity's Bluetooth
 * broadcast handling, and the overlay that KeyListenerService shows for function keys. Timing is
 * checked by moving Robolectric's main looper clock forward with advance. Bars are moved by
 * posting key presses to the handler of the thread that owns them. Overlay views and private
 * fields are read by reflection, and system properties stand in for the device settings that the
 * code reads and writes.
 */
package com.zalmezo.audioconsole.service;

import static com.zalmezo.audioconsole.AppLauncher.shows;
import static com.zalmezo.audioconsole.AppLauncher.touch;
import static com.zalmezo.audioconsole.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zalmezo.audioconsole.AppLauncher;
import com.zalmezo.audioconsole.MainActivity;
import com.zalmezo.audioconsole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** The floating icon, the speaker volume overlays and the Bluetooth broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {

    static void advance(long millis) {
        // Runs everything due on the main looper within the given milliseconds of virtual time, so
        // hide timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses a key on a bar, which moves it as the user would, on the thread that owns it. */
    static void pressKey(Handler handler, SeekBar bar, int keyCode) {
        handler.post(() -> bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void floatingIconStartsOrHidesTheConsoleAndMoves() {
        // A connected headset is signalled before launch, since the service reads this property
        // while setting up the icon.
        SystemProperties.set("vhd.headset.connect", "1");
        MainActivity activity = AppLauncher.launch();
        AudioConsoleService service = AppLauncher.app().service;
        View icon = ReflectionHelpers.getField(service, "floatingView");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews().contains(icon));
        // The icon starts at x 900, y -200.
        assertEquals(900, params.x);
        assertEquals(-200, params.y);
        // Measured as the window manager measures a WRAP_CONTENT window: at most the screen.
        DisplayMetrics screen = service.getResources().getDisplayMetrics();
        icon.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
        // The icon is a 56 dp square, so its pixel size scales with the screen density.
        int side = Math.round(56 * screen.density);
        assertEquals(side, icon.getMeasuredWidth());
        assertEquals(side, icon.getMeasuredHeight());

        // A press and release with no move between them counts as a tap. While MainActivity is not
        // the top task, the tap starts it.
        touch(icon, MotionEvent.ACTION_DOWN, 20, 30);
        touch(icon, MotionEvent.ACTION_UP, 20, 30);
        Intent started = shadowOf(AppLauncher.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // Making MainActivity the top task turns the next tap into moving its task to the back,
        // with no new start.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(activity, MainActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        touch(icon, MotionEvent.ACTION_DOWN, 20, 30);
        touch(icon, MotionEvent.ACTION_UP, 20, 30);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertNull(shadowOf(AppLauncher.app()).getNextStartedActivity());

        // A drag from (20, 30) to (1500, 700) leaves the icon at x 655, y 185.
        touch(icon, MotionEvent.ACTION_DOWN, 20, 30);
        touch(icon, MotionEvent.ACTION_MOVE, 1500, 700);
        assertEquals(655, params.x);
        assertEquals(185, params.y);

        // Destroying the service takes the icon and the volume dialog off the screen.
        waitUntil(() -> ReflectionHelpers.getField(service, "speaker_volume_dialog") != null);
        View dialog = ReflectionHelpers.getField(service, "speaker_volume_dialog");
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        service.onDestroy();
        // Cleared so the application's onTerminate does not destroy the service a second time.
        AppLauncher.app().service = null;
        waitUntil(() -> !windows.getViews().contains(icon) && !windows.getViews().contains(dialog));
    }

    @Test
    public void speakerVolumeDialogShowsSetsAndMutesTheSpeaker() {
        // The dialog bar is expected to open at this stored volume, 3.
        SystemProperties.set("persist.vhd.audio.speaker.volume", "3");
        AudioConsoleService service = AppLauncher.bind();
        waitUntil(() -> ReflectionHelpers.getField(service, "speaker_volume_dialog") != null);
        View dialog = ReflectionHelpers.getField(service, "speaker_volume_dialog");
        SeekBar bar = dialog.findViewById(R.id.seekbar_dialog_speaker);
        CompoundButton mute = dialog.findViewById(R.id.checkbox_dialog_speaker);

        // The dialog is shown by this broadcast, not at bind time.
        service.sendBroadcast(new Intent("com.zalmezo.audioconsole.SHOW_VOLUME_DIALOG"));
        waitUntil(() -> dialog.getVisibility() == View.VISIBLE && bar.getProgress() == 3);

        // Right moves the bar from 3 to 4 and the property follows. Muting writes 0, and unmuting
        // writes back 4, the last bar value.
        pressKey(service.handler, bar, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> "4".equals(SystemProperties.get("persist.vhd.audio.speaker.volume")));
        service.handler.post(mute::performClick);
        waitUntil(() -> "0".equals(SystemProperties.get("persist.vhd.audio.speaker.volume")));
        service.handler.post(mute::performClick);
        waitUntil(() -> "4".equals(SystemProperties.get("persist.vhd.audio.speaker.volume")));

        // The last touch was the mute box: the dialog hides 3 s after it.
        advance(2900);
        // At 2.9 s the dialog is still shown; 0.2 s later, 3.1 s after the last touch, it is gone.
        assertEquals(View.VISIBLE, dialog.getVisibility());
        advance(200);
        waitUntil(() -> dialog.getVisibility() == View.GONE);
    }

    @Test
    public void bluetoothBroadcastsRefreshThePanels() {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        MainActivity activity = AppLauncher.launch();
        View bluetooth = activity.findViewById(R.id.button_bluetooth);
        View phoneIn = activity.findViewById(R.id.button_increase_phone_in);
        // The phone-in control starts disabled while no Bluetooth device is connected.
        assertFalse(phoneIn.isEnabled());

        // The adapter is enabled and A2DP connected before the broadcast, so the state the
        // receiver reads matches the broadcast.
        adapter.setEnabled(true);
        adapter.setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
        waitUntil(phoneIn::isEnabled);
        assertTrue(shows(bluetooth.getBackground(), R.drawable.ic_bluetooth_status_enabled));

        // Turning the adapter off disables the phone-in control again and swaps the icon to the
        // disabled one.
        adapter.setEnabled(false);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        waitUntil(() -> !phoneIn.isEnabled());
        assertTrue(shows(bluetooth.getBackground(), R.drawable.ic_bluetooth_status_disabled));
    }

    @Test
    public void functionKeysShowTheSpeakerOverlayUntilTheyStop() {
        SystemProperties.set("persist.vhd.audio.speaker.volume", "2");
        // The overlay is a static field, so one left over from an earlier test is cleared before
        // the service builds a new one.
        ReflectionHelpers.setStaticField(KeyListenerService.class, "speaker_volume_dialog", null);
        KeyListenerService service = Robolectric.setupService(KeyListenerService.class);
        // The overlay is built hidden; the tests below wait for that before pressing keys.
        waitUntil(() -> {
            View built = ReflectionHelpers.getStaticField(KeyListenerService.class, "speaker_volume_dialog");
            return built != null && built.getVisibility() == View.GONE;
        });
        View overlay = ReflectionHelpers.getStaticField(KeyListenerService.class, "speaker_volume_dialog");
        SeekBar bar = overlay.findViewById(R.id.seekbar_dialog_speaker);

        // An ordinary letter key does not show the overlay, even after 100 ms.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        advance(100);
        assertEquals(View.GONE, overlay.getVisibility());
        // F11 shows the overlay with the bar at the stored volume, 2. Right then raises the volume
        // to 3.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F11));
        waitUntil(() -> overlay.getVisibility() == View.VISIBLE && bar.getProgress() == 2);
        pressKey(service.handler, bar, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil(() -> "3".equals(SystemProperties.get("persist.vhd.audio.speaker.volume")));

        // F12 at 2 s restarts the hide timer: 2 s after it the overlay still shows, and by 2.6 s
        // after it the overlay has hidden.
        advance(2000);
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F12));
        advance(2000);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        advance(600);
        waitUntil(() -> overlay.getVisibility() == View.GONE);
    }
}
