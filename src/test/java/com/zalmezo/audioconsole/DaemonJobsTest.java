/*
 * Runs the app against a local AudioDaemon on port 8080 and checks that each panel's controls
 * change channel gain and mute on the daemon, with the stored preferences and views following. It
 * also checks that start-up, reset, HFP set-up and phone switching sync state. Each test starts a
 * new daemon and stops it afterwards, then launches MainActivity through AppLauncher. It waits for
 * start-up sync by a known stored gain, then acts and uses waitUntil, because replies arrive over
 * the network.
 */
package com.zalmezo.audioconsole;

import static com.zalmezo.audioconsole.AppLauncher.shows;
import static com.zalmezo.audioconsole.AppLauncher.touch;
import static com.zalmezo.audioconsole.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.CompoundButton;

import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.widget.VerticalSeekBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubs.AudioDaemon;

/** The jobs that go through the audio daemon, run against its stand-in on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class DaemonJobsTest {
    /**
     * Prefixes for input and output channels; set and channel append set/ or get/ to them.
     */
    static final String IN = "/api/v1/audioin/";
    static final String OUT = "/api/v1/audioout/";
    AudioDaemon daemon;

    @Before
    public void startDaemon() throws Exception {
        // A new daemon per test, so no channel state carries over from one test to the next.
        daemon = new AudioDaemon();
        daemon.start(8080);
    }

    @After
    public void stopDaemon() {
        daemon.stop();
    }

    /**
     * Writes a channel through AppLauncher.setChannel using this side's set path.
     */
    void set(String side, String id, int gain, boolean mute) {
        AppLauncher.setChannel(daemon, side + "set/", id, gain, mute);
    }

    JSONObject channel(String side, String id) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", id);
        try {
            // The get path answers JSON whose v object holds the channel, with fields such as gain
            // and mute; a parse failure fails the test.
            return new JSONObject(daemon.answer(side + "get/", fields)).getJSONObject("v");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startUpSyncStoresAndShowsTheDaemonsState() {
        set(IN, "UAC-IN", 3, true);
        set(IN, "FAR-MIX", 2, false);
        set(OUT, "PHONE-OUT", 11, true);
        set(OUT, "TO-FAR-1", 13, false);
        daemon.lineInType = 1;
        daemon.lineInAec = true;
        daemon.innerMicDisabled = true;
        // All state is set before launch, so only the start-up sync can bring it into the app.
        daemon.startCall();

        MainActivity activity = AppLauncher.launch();
        // Waits on a few values from different requests; the checks that follow assume the sync
        // has finished by then.
        waitUntil(() -> PreferenceWrapper.getVoipOutGain() == 13 && PreferenceWrapper.isInternalMicDisabled()
                && PreferenceWrapper.getLineInType() == 1 && PreferenceWrapper.isCalling());

        assertEquals(3, PreferenceWrapper.getUacInGain());
        assertTrue(PreferenceWrapper.isUacInMute());
        assertEquals(11, PreferenceWrapper.getPhoneOutGain());
        assertTrue(PreferenceWrapper.isPhoneOutMute());
        assertTrue(PreferenceWrapper.isAecEnabled());
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.progress_uac_in)).getProgress());
        // The phone-out bar lives in the line-in panel's view.
        assertEquals(11, ((SeekBar) activity.lineinVolumeFragment.getView().findViewById(R.id.progress_phone_out)).getProgress());
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.progress_voip_in)).getProgress());
        assertEquals(13, ((SeekBar) activity.findViewById(R.id.progress_voip_out)).getProgress());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.line_in_type_spinner)).getSelectedItemPosition());
        assertTrue(((CompoundButton) activity.findViewById(R.id.enable_aec_switch)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.disable_mic_switch)).isChecked());
        // The call started on the daemon before launch shows as the enabled VoIP icon.
        assertTrue(shows(activity.findViewById(R.id.button_voip).getBackground(), R.drawable.ic_voip_status_enabled));
    }

    @Test
    public void uacPanelSetsGainAndMuteOnTheDaemon() throws Exception {
        // USB is marked connected before launch so the UAC controls are enabled.
        SystemProperties.set("vhd.usb.device.connect", "1");
        MainActivity activity = AppLauncher.launch();
        // A stored UAC-out gain of 8 is this test's sign that start-up sync is done.
        waitUntil(() -> PreferenceWrapper.getUacOutGain() == 8);
        VerticalSeekBar in = activity.findViewById(R.id.progress_uac_in);

        activity.findViewById(R.id.button_increase_ep_in).performClick();
        activity.findViewById(R.id.button_decrease_ep_out).performClick();
        // One step each way from 8: the in gain becomes 9 and the out gain 7, both stored and
        // sent.
        waitUntil(() -> PreferenceWrapper.getUacInGain() == 9 && PreferenceWrapper.getUacOutGain() == 7);
        assertEquals(9, channel(IN, "UAC-IN").optInt("gain"));
        assertEquals(7, channel(OUT, "UAC-OUT").optInt("gain"));
        // The vertical bar's progress follows the stored gain.
        assertEquals(9, in.getProgress());

        // A drag to the top: the listener sends each new gain, and the last one on release.
        touch(in, MotionEvent.ACTION_DOWN, 10, in.getHeight() / 2f);
        touch(in, MotionEvent.ACTION_MOVE, 10, in.getHeight() / 4f);
        touch(in, MotionEvent.ACTION_MOVE, 10, 0);
        touch(in, MotionEvent.ACTION_UP, 10, 0);
        // By VerticalSeekBar's mapping, y = height / 2 gives half the range and y = 0 gives the
        // maximum, so the release sends 15.
        waitUntil(() -> PreferenceWrapper.getUacInGain() == 15);
        assertEquals(15, channel(IN, "UAC-IN").optInt("gain"));

        // A tap on the thumb toggles mute.
        int[] holder = new int[2];
        ((View) in.getParent()).getLocationOnScreen(holder);
        Rect thumb = in.getThumb().getBounds();
        // The thumb bounds are in the bar's own unrotated frame, so their centre x becomes height
        // − x measured down from the top, offset by the parent's screen y.
        float thumbY = holder[1] + in.getHeight() - thumb.exactCenterX();
        touch(in, MotionEvent.ACTION_DOWN, 10, thumbY);
        touch(in, MotionEvent.ACTION_UP, 10, thumbY);
        waitUntil(PreferenceWrapper::isUacInMute);
        assertTrue(channel(IN, "UAC-IN").optBoolean("mute"));
        // A muted input bar shows the in-disable thumb.
        assertTrue(shows(in.getThumb(), R.drawable.thumb_in_disable_style));

        // initUacInIcon and initUacOutIcon apply the stored gains to the daemon.
        set(IN, "UAC-IN", 2, false);
        // The stored gains differ from the daemon's 2, so reaching 6 and 5 shows that the stored
        // values were pushed.
        PreferenceWrapper.setUacInGain(6);
        PreferenceWrapper.setUacOutGain(5);
        activity.initUacInIcon();
        activity.initUacOutIcon();
        waitUntil(() -> channel(IN, "UAC-IN").optInt("gain") == 6 && channel(OUT, "UAC-OUT").optInt("gain") == 5);
        // The daemon channel was set unmuted, and the stored mute, true since the tap, follows it.
        waitUntil(() -> !PreferenceWrapper.isUacInMute());
        assertEquals(6, in.getProgress());

        SystemProperties.set("vhd.usb.device.connect", "0");
        // Clearing the USB property disables the controls and greys the thumb once the watcher
        // sees the change.
        waitUntil(() -> !activity.findViewById(R.id.button_increase_ep_in).isEnabled());
        assertTrue(shows(in.getThumb(), R.drawable.ic_io_in_inactive));
    }

    /** A tap on a horizontal bar's thumb. */
    static void tapThumb(SeekBar bar) {
        int[] holder = new int[2];
        ((View) bar.getParent()).getLocationOnScreen(holder);
        // The parent's screen x plus the thumb's centre along the bar.
        float thumbX = holder[0] + bar.getThumb().getBounds().exactCenterX();
        touch(bar, MotionEvent.ACTION_DOWN, thumbX, 10);
        touch(bar, MotionEvent.ACTION_UP, thumbX, 10);
    }

    @Test
    public void bluetoothPhonePanelSetsGainAndMuteOnTheDaemon() {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        // An enabled adapter with a connected headset profile is what BluetoothUtils counts as
        // connected.
        adapter.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        set(IN, "BT-IN", 14, false);
        MainActivity activity = AppLauncher.launch();
        waitUntil(() -> PreferenceWrapper.getBluetoothInGain() == 14);
        // Controls are looked up in the phone panel's own view, since the line-in panel uses the
        // same ids.
        View panel = activity.phoneVolumeFragment.getView();
        SeekBar in = panel.findViewById(R.id.progress_phone_in);

        panel.findViewById(R.id.button_increase_phone_in).performClick();
        // Two steps up from 14 stop at 15; one step down from 8 gives 7 on both the left and right
        // outputs.
        panel.findViewById(R.id.button_increase_phone_in).performClick();
        panel.findViewById(R.id.button_decrease_phone_out).performClick();
        waitUntil(() -> channel(OUT, "BT-OUT-L").optInt("gain") == 7);
        assertEquals(15, channel(IN, "BT-IN").optInt("gain"));
        assertEquals(15, PreferenceWrapper.getBluetoothInGain());
        assertEquals(7, channel(OUT, "BT-OUT-R").optInt("gain"));
        assertEquals(15, in.getProgress());

        tapThumb(in);
        waitUntil(PreferenceWrapper::isBluetoothInMute);
        assertTrue(channel(IN, "BT-IN").optBoolean("mute"));
        assertTrue(shows(in.getThumb(), R.drawable.thumb_in_disable_style));

        adapter.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        // The broadcast carries the disconnect to the app; the panel disables once it arrives.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
        waitUntil(() -> !panel.findViewById(R.id.button_increase_phone_in).isEnabled());
        assertTrue(shows(in.getThumb(), R.drawable.ic_io_in_inactive));

        SystemProperties.set("vhd.linein.connect", "1");
        // Line-in connecting hides the Bluetooth phone panel altogether.
        waitUntil(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void lineInPanelSetsGainAndMuteOnTheDaemon() {
        // Line-in is connected before launch, so its panel starts visible.
        SystemProperties.set("vhd.linein.connect", "1");
        MainActivity activity = AppLauncher.launch();
        waitUntil(() -> PreferenceWrapper.getPhoneOutGain() == 8);
        View panel = activity.lineinVolumeFragment.getView();
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.findViewById(R.id.button_increase_phone_in).performClick();
        panel.findViewById(R.id.button_decrease_phone_out).performClick();
        waitUntil(() -> channel(OUT, "PHONE-OUT").optInt("gain") == 7);
        // Each button moves its gain one step from 8.
        assertEquals(9, channel(IN, "PHONE-IN").optInt("gain"));

        SeekBar out = panel.findViewById(R.id.progress_phone_out);
        tapThumb(out);
        waitUntil(PreferenceWrapper::isPhoneOutMute);
        assertTrue(channel(OUT, "PHONE-OUT").optBoolean("mute"));
        // Output bars use the out-disable thumb when muted.
        assertTrue(shows(out.getThumb(), R.drawable.thumb_out_disable_style));

        SystemProperties.set("vhd.linein.connect", "0");
        waitUntil(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void voipSwitchEnablesThePanelThatSetsGainAndMuteAndCallsShow() {
        MainActivity activity = AppLauncher.launch();
        waitUntil(() -> PreferenceWrapper.getVoipOutGain() == 8);
        SeekBar in = activity.findViewById(R.id.progress_voip_in);
        // The VoIP bars stay disabled until VoIP control is checked in the pop-up.
        assertFalse(in.isEnabled());

        activity.findViewById(R.id.button_voip).performClick();
        assertEquals(View.VISIBLE, activity.voipInfoFragment.getView().getVisibility());
        activity.findViewById(R.id.voip_ctl_check).performClick();
        // Checking the box stores VoIP control as enabled and enables the bars at once.
        assertTrue(PreferenceWrapper.isVoipCtlEnabled());
        assertTrue(in.isEnabled());

        activity.findViewById(R.id.button_increase_voip_in).performClick();
        activity.findViewById(R.id.button_decrease_voip_out).performClick();
        waitUntil(() -> PreferenceWrapper.getVoipInGain() == 9 && PreferenceWrapper.getVoipOutGain() == 7);
        assertEquals(9, channel(IN, "FAR-MIX").optInt("gain"));
        assertEquals(7, channel(OUT, "TO-FAR-1").optInt("gain"));

        // Mute is toggled through the fragment directly rather than by a thumb tap.
        activity.voipVolumeFragment.switchMuteInStatus();
        waitUntil(PreferenceWrapper::isVoipInMute);
        assertTrue(channel(IN, "FAR-MIX").optBoolean("mute"));
        assertTrue(shows(in.getThumb(), R.drawable.thumb_in_disable_style));

        daemon.startCall();
        // The test calls nothing in the app here; the call state reaches it from the daemon, and
        // the VoIP icon follows.
        waitUntil(PreferenceWrapper::isCalling);
        assertTrue(shows(activity.findViewById(R.id.button_voip).getBackground(), R.drawable.ic_voip_status_enabled));
        daemon.clearCall();
        waitUntil(() -> !PreferenceWrapper.isCalling());
        assertTrue(shows(activity.findViewById(R.id.button_voip).getBackground(), R.drawable.ic_voip_status_disabled));
    }

    @Test
    public void basicResetResetsTheDaemonAndTheProperties() {
        MainActivity activity = AppLauncher.launch();
        // A stored UAC-in gain of 8 marks the end of start-up sync.
        waitUntil(() -> PreferenceWrapper.getUacInGain() == 8);
        set(IN, "UAC-IN", 3, true);
        set(OUT, "TO-FAR-1", 1, true);
        daemon.innerMicDisabled = true;
        // These are changed on the daemon and in a property after sync, so only the reset can
        // bring them back.
        SystemProperties.set("persist.vhd.uac1.c_interval", "1");

        activity.findViewById(R.id.layout_menu_ref).performClick();
        activity.findViewById(R.id.basic_setting).performClick();
        activity.findViewById(R.id.reset).performClick();
        // After the reset, the stored inner-mic flag matches the daemon's, which was set disabled
        // above.
        waitUntil(PreferenceWrapper::isInternalMicDisabled);
        waitUntil(() -> PreferenceWrapper.getVoipOutGain() == 8);
        assertEquals(8, channel(IN, "UAC-IN").optInt("gain"));
        assertFalse(channel(OUT, "TO-FAR-1").optBoolean("mute"));
        assertFalse(PreferenceWrapper.isUacInMute());
        // Reset writes fixed values to the UAC interval properties and to the speaker and headset
        // volume properties.
        assertEquals("4", SystemProperties.get("persist.vhd.uac1.c_interval"));
        assertEquals("4", SystemProperties.get("persist.vhd.uac1.p_interval"));
        assertEquals("10", SystemProperties.get("persist.vhd.audio.speaker.maxvolume"));
        assertEquals("8", SystemProperties.get("persist.vhd.audio.headset.volume"));
        assertEquals(activity.getString(R.string.text_audio_reset_done), ShadowToast.getTextOfLatestToast());

        // With no service the reset does nothing.
        ShadowToast.reset();
        set(IN, "UAC-IN", 3, true);
        // With a null service the reset button does nothing: the daemon keeps gain 3 and no toast
        // shows.
        activity.settingBasicFragment.setAudioConsoleService(null);
        activity.findViewById(R.id.reset).performClick();
        waitUntil(() -> true);
        assertEquals(3, channel(IN, "UAC-IN").optInt("gain"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bluetoothHfpSetUpAndPhoneSwitchGoThroughTheDaemon() {
        AppLauncher.launch();
        AudioConsoleService service = AppLauncher.app().service;
        service.setBluetoothSampleRate();
        waitUntil(() -> daemon.hfpEnabled != null);
        // With the sample-rate property unset, the daemon receives 8000 and counts two HFP
        // requests.
        assertEquals(Integer.valueOf(8000), daemon.hfpSample);
        assertEquals(2, daemon.hfpRequests);

        // The daemon refuses this rate: sent again 5 times, then HFP is enabled all the same.
        daemon.hfpEnabled = null;
        // Counting restarts from zero so the next assertion covers only this run.
        daemon.hfpRequests = 0;
        SystemProperties.set("persist.vhd.bt.hfp.sample.rate", "44100");
        service.setBluetoothSampleRate();
        waitUntil(() -> daemon.hfpEnabled != null);
        assertEquals(7, daemon.hfpRequests);
        assertTrue(daemon.hfpEnabled);

        set(IN, "BT-IN", 4, true);
        set(OUT, "BT-OUT-R", 6, false);
        service.switchBtBetweenPhone(false);
        // Switching away from the phone loads the daemon's Bluetooth channels, mute included, into
        // the preferences.
        waitUntil(() -> PreferenceWrapper.getBluetoothInGain() == 4 && PreferenceWrapper.getBluetoothOutGain() == 6);
        assertTrue(PreferenceWrapper.isBluetoothInMute());

        set(IN, "PHONE-IN", 2, true);
        set(OUT, "PHONE-OUT", 12, false);
        service.switchBtBetweenPhone(true);
        // Switching to the phone loads the phone channels instead.
        waitUntil(() -> PreferenceWrapper.getPhoneInGain() == 2 && PreferenceWrapper.getPhoneOutGain() == 12);
        assertTrue(PreferenceWrapper.isPhoneInMute());
    }
}
