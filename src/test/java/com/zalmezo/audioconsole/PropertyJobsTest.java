/*
 * Checks the main screen's pop-ups, centre panel and settings against system properties. Tests
 * write properties that the app's watcher polls and wait for views to follow, or click controls
 * and read back the properties the app wrote. click idles the main looper so posted work runs
 * before the asserts. popUpOpensSettings checks one pop-up's opening, its settings intent and its
 * closing.
 */
package com.zalmezo.audioconsole;

import static com.zalmezo.audioconsole.AppLauncher.shows;
import static com.zalmezo.audioconsole.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.zalmezo.audioconsole.utils.PreferenceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs that follow and write the box's system properties. */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, such as fragment shows and hides, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static String startedAction(MainActivity activity) {
        // Takes the next started intent off the shadow's queue, so each call sees a new one.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    /** The centre button toggles its pop-up, whose button opens the given settings. */
    static void popUpOpensSettings(MainActivity activity, int button, Fragment popUp, int settingsButton, String action) {
        click(activity, button);
        assertTrue(shown(popUp.getView()));
        click(activity, settingsButton);
        assertEquals(action, startedAction(activity));
        // A second click on the same button closes the pop-up.
        click(activity, button);
        assertFalse(shown(popUp.getView()));
    }

    @Test
    public void centrePanelFollowsThePropertiesAndOpensItsPopUps() {
        MainActivity activity = AppLauncher.launch();
        View usb = activity.findViewById(R.id.button_usb);
        CompoundButton mic = activity.findViewById(R.id.mute_mic);
        // Nothing is connected at launch, so the USB icon is the disabled one and the mic is
        // unmuted.
        assertTrue(shows(usb.getBackground(), R.drawable.ic_usb_status_disabled));
        assertFalse(mic.isChecked());

        SystemProperties.set("vhd.usb.device.connect", "1");
        SystemProperties.set("vhd.hdmiin.connect", "1");
        waitUntil(() -> shows(usb.getBackground(), R.drawable.ic_usb_status_enabled));
        waitUntil(() -> shows(activity.findViewById(R.id.button_hdmi).getBackground(), R.drawable.ic_hdmi_status_enabled));

        mic.performClick();
        // The mic switch writes on or off to the mute property at each click.
        assertEquals("on", SystemProperties.get("vhd.audio.mic.mute"));
        mic.performClick();
        assertEquals("off", SystemProperties.get("vhd.audio.mic.mute"));
        SystemProperties.set("persist.vhd.mic.enable", "0");
        // Disabling the mic shows the switch as muted.
        waitUntil(mic::isChecked);
        mic.performClick();
        assertTrue(mic.isChecked());
        // A disabled mic refuses the click: the switch stays checked, a toast explains, and the
        // mute property is left unchanged.
        assertEquals(activity.getString(R.string.mic_disabled_notice), ShadowToast.getTextOfLatestToast());
        assertEquals("off", SystemProperties.get("vhd.audio.mic.mute"));
        // Enabled again while its mute property is on, the mic shows muted.
        SystemProperties.set("vhd.audio.mic.mute", "on");
        // A poll between the two changes lets the watcher see the mute change first and the enable
        // change second.
        AppLauncher.letWatcherPoll();
        SystemProperties.set("persist.vhd.mic.enable", "1");
        AppLauncher.letWatcherPoll();
        assertTrue(mic.isChecked());

        click(activity, R.id.button_recorder);
        // The recorder button starts the platform's record-sound action.
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, startedAction(activity));
        click(activity, R.id.button_apps);
        assertEquals(AppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.button_hdmi);
        // With HDMI connected, its button shows a toast and its panel; a second click hides the
        // panel.
        assertEquals(activity.getString(R.string.text_hdmi_connect), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity.findViewById(R.id.linear_layout_dia_hdmi)));
        click(activity, R.id.button_hdmi);
        assertFalse(shown(activity.findViewById(R.id.linear_layout_dia_hdmi)));

        // Bluetooth's pop-up leads to Bluetooth settings and VoIP's to wireless settings.
        popUpOpensSettings(activity, R.id.button_bluetooth, activity.bluetoothInfoFragment,
                R.id.bluetooth_button, Settings.ACTION_BLUETOOTH_SETTINGS);
        popUpOpensSettings(activity, R.id.button_voip, activity.voipInfoFragment,
                R.id.button_networksetting, Settings.ACTION_WIRELESS_SETTINGS);
    }

    @Test
    public void speakerPopUpSetsTheSpeakerOrHeadsetVolumeAndMutes() {
        // Speaker and headset volumes and maxima are set before launch, so the bar starts at
        // speaker volume 3 of 6.
        SystemProperties.set("persist.vhd.audio.speaker.volume", "3");
        SystemProperties.set("persist.vhd.audio.speaker.maxvolume", "6");
        SystemProperties.set("persist.vhd.audio.headset.volume", "12");
        SystemProperties.set("persist.vhd.audio.headset.maxvolume", "13");
        MainActivity activity = AppLauncher.launch();
        SeekBar bar = activity.findViewById(R.id.seekbar_speaker);
        CompoundButton mute = activity.findViewById(R.id.checkbox_mute_speaker);
        View speaker = activity.findViewById(R.id.button_speaker);

        click(activity, R.id.button_speaker);
        assertTrue(shown(activity.speakerInfoFragment.getView()));
        assertEquals(6, bar.getMax());
        assertEquals(3, bar.getProgress());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One DPAD step right moves 3 to 4 and writes it at once.
        assertEquals("4", SystemProperties.get("persist.vhd.audio.speaker.volume"));
        SystemProperties.set("persist.vhd.audio.speaker.maxvolume", "8");
        // A new maximum takes effect once the watcher sees it.
        waitUntil(() -> bar.getMax() == 8);

        mute.performClick();
        // Muting writes 0; the value before it, 4, is what unmuting restores.
        assertEquals("0", SystemProperties.get("persist.vhd.audio.speaker.volume"));
        waitUntil(() -> shows(speaker.getBackground(), R.drawable.ic_speaker_status_disabled));
        // Unmuting only after the watcher has seen 0 keeps that 0 from arriving after the restore.
        AppLauncher.waitForWatcher("persist.vhd.audio.speaker.volume", "0");
        mute.performClick();
        assertEquals("4", SystemProperties.get("persist.vhd.audio.speaker.volume"));
        waitUntil(() -> shows(speaker.getBackground(), R.drawable.ic_speaker_status_enabled));

        // With a headset the bar drives the headset volume, whose gain is above the speaker max;
        // the panels follow.
        SystemProperties.set("vhd.headset.connect", "1");
        SystemProperties.set("vhd.hdmiin.connect", "1");
        // With a headset, the bar switches to the headset's maximum of 13 and volume of 12, and
        // the speaker and HDMI icons in the panel enable.
        waitUntil(() -> bar.getMax() == 13 && bar.getProgress() == 12 && activity.findViewById(R.id.image_icon_speaker).isEnabled()
                && activity.findViewById(R.id.image_icon_hdmi).isEnabled());
        assertEquals("12", SystemProperties.get("persist.vhd.audio.headset.volume"));
        SystemProperties.set("persist.vhd.audio.speaker.maxvolume", "9");
        AppLauncher.letWatcherPoll();
        // A speaker maximum changed while the headset is in use leaves the bar at the headset's
        // 13.
        assertEquals(13, bar.getMax());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // One step left acts on the headset volume, 12 to 11, and leaves the speaker's 4 alone.
        assertEquals("11", SystemProperties.get("persist.vhd.audio.headset.volume"));
        assertEquals("4", SystemProperties.get("persist.vhd.audio.speaker.volume"));
        waitUntil(() -> shows(speaker.getBackground(), R.drawable.ic_speaker_ex_status_enabled));

        click(activity, R.id.button_speaker);
        assertFalse(shown(activity.speakerInfoFragment.getView()));

        // A new gain above the bar's last max shows the panel with that gain.
        SystemProperties.set("persist.vhd.audio.headset.maxvolume", "15");
        SystemProperties.set("persist.vhd.audio.headset.volume", "14");
        waitUntil(() -> shown(activity.speakerInfoFragment.getView()) && bar.getProgress() == 14);
        assertEquals("14", SystemProperties.get("persist.vhd.audio.headset.volume"));
    }

    @Test
    public void settingsOpenFromTheMenuAndWriteTheirProperties() {
        MainActivity activity = AppLauncher.launch();
        click(activity, R.id.layout_menu_ref);
        // Menu and settings fragments are shown and hidden rather than replaced, so isHidden
        // tracks each one.
        assertFalse(activity.settingMenuFragment.isHidden());
        click(activity, R.id.basic_setting);
        assertFalse(activity.settingBasicFragment.isHidden());
        // Opening basic settings hides the menu, and its back button reverses that.
        assertTrue(activity.settingMenuFragment.isHidden());
        click(activity, R.id.basic_setting_panel_back);
        assertTrue(activity.settingBasicFragment.isHidden());
        assertFalse(activity.settingMenuFragment.isHidden());
        click(activity, R.id.advance_setting);
        assertFalse(activity.settingAdvancedFragment.isHidden());
        // Idles again before the advanced views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner type = activity.findViewById(R.id.line_in_type_spinner);
        // The line-in type spinner shows only while line-in is connected.
        assertFalse(shown(type));
        SystemProperties.set("vhd.linein.connect", "1");
        waitUntil(() -> shown(type));
        click(activity, R.id.disable_mic_switch);
        assertTrue(PreferenceWrapper.isInternalMicDisabled());
        // Disabling the inner mic stores the flag and writes 0 to the mic enable property.
        assertEquals("0", SystemProperties.get("persist.vhd.mic.enable"));
        click(activity, R.id.enable_aec_switch);
        click(activity, R.id.enable_loopback_switch);
        assertTrue(PreferenceWrapper.isAecEnabled() && PreferenceWrapper.isLoopbackEnabled());
        assertEquals("1", SystemProperties.get("persist.vhd.linein.aec"));
        // The AEC and loopback switches each store their flag and write 1 to their property.
        assertEquals("1", SystemProperties.get("persist.vhd.linein.loopback"));
        type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceWrapper.getLineInType());
        assertEquals("1", SystemProperties.get("persist.vhd.linein.type"));
        assertFalse(shown(activity.findViewById(R.id.enable_aec)));
        // Line-in type 1 is stored and written, and it hides the AEC and loopback rows.
        assertFalse(shown(activity.findViewById(R.id.enable_loopback)));

        // A double tap shows the UAC intervals; a change flags the UAC setting once closed.
        View scroll = activity.findViewById(R.id.scroll_area);
        long now = SystemClock.uptimeMillis();
        for (long t : new long[] {now, now + 50, now + 100, now + 150}) {
            // Offsets 0, 50, 100 and 150 ms give DOWN, UP, DOWN, UP, since only 0 and 100 are
            // multiples of 100. That makes two taps 100 ms apart, all sharing the down time now.
            MotionEvent event = MotionEvent.obtain(now, t, (t - now) % 100 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 20, 20, 0);
            scroll.dispatchTouchEvent(event);
        }
        assertTrue(shown(activity.findViewById(R.id.set_capture_interval)));
        assertTrue(shown(activity.findViewById(R.id.set_playback_interval)));
        // Not flagged while the settings are still open.
        assertEquals("", SystemProperties.get("persist.vhd.uac1.changed"));
        click(activity, R.id.uac_capture_interval_4);
        click(activity, R.id.uac_playback_interval_4);
        assertEquals("4", SystemProperties.get("persist.vhd.uac1.c_interval"));
        // Interval 4 is written to each property on its click.
        assertEquals("4", SystemProperties.get("persist.vhd.uac1.p_interval"));

        // A touch on the main screen closes the settings.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        activity.findViewById(R.id.layout_root).dispatchTouchEvent(touch);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.settingAdvancedFragment.isHidden());
        assertTrue(activity.settingMenuFragment.isHidden());
        // Closing the settings after an interval change writes true to the changed flag.
        assertEquals("true", SystemProperties.get("persist.vhd.uac1.changed"));
    }
}
