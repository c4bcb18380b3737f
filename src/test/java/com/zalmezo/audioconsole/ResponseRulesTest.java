/*
 * Checks how MainActivity and AudioConsoleService turn JSON replies into stored preferences and
 * panel state, and that the start-up status requests keep retrying until a daemon answers. Some
 * tests feed replies straight into MainActivity.onHttpResponse and wait on its main handler.
 * Others run the AudioDaemon stub on port 8080, so the service's own HTTP requests go out and come
 * back. Results are read back through PreferenceWrapper and PreferenceUtil, and any daemon is
 * stopped after each test.
 */
package com.zalmezo.audioconsole;

import static com.zalmezo.audioconsole.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.audioconsole.utils.PreferenceUtil;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AudioDaemon;

/** The rules of the reply handlers, and the retry of the start-up requests. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {
    /**
     * Stays null in tests that never call startDaemon, which is why stopDaemon checks it first.
     */
    AudioDaemon daemon;

    @After
    public void stopDaemon() {
        if (daemon != null) {
            daemon.stop();
        }
    }

    void startDaemon() throws Exception {
        daemon = new AudioDaemon();
        daemon.start(8080);
    }

    /**
     * Stores a channel's gain and mute in the daemon stub, so a later get request for that id
     * returns them.
     */
    void set(String path, String id, int gain, boolean mute) {
        AppLauncher.setChannel(daemon, path, id, gain, mute);
    }

    /** The reply goes to MainActivity as the service hands it on, and its handler runs. */
    static void reply(MainActivity activity, int what, String json) throws Exception {
        activity.onHttpResponse(what, new JSONObject(json));
        // Waiting until no message with this code is queued means the handler has already run, so
        // the assertions after a reply see its effects.
        waitUntil(() -> !activity.mainHandler.hasMessages(what));
    }

    @Test
    public void audioListsSkipUnknownEntriesAndStopAtAMissingField() throws Exception {
        MainActivity activity = AppLauncher.launch();

        // Traced: the first entry has no id and XYZ is not known, so both are skipped. BT-IN is
        // stored as gain 3, muted. PHONE-IN has no mute, so parsing stops there. Nothing from that
        // entry on is stored, and phone-in and voip-in keep the untouched gain 8, unmuted.
        reply(activity, 4, "{\"v\":[{\"gain\":1,\"mute\":true},{\"id\":\"XYZ\",\"gain\":2,\"mute\":true},"
                + "{\"id\":\"BT-IN\",\"gain\":3,\"mute\":true},{\"id\":\"PHONE-IN\",\"gain\":4},"
                + "{\"id\":\"FAR-MIX\",\"gain\":5,\"mute\":true}]}");
        assertEquals(3, PreferenceWrapper.getBluetoothInGain());
        assertTrue(PreferenceWrapper.isBluetoothInMute());
        assertEquals(8, PreferenceWrapper.getPhoneInGain());
        assertEquals(8, PreferenceWrapper.getVoipInGain());
        assertFalse(PreferenceWrapper.isVoipInMute());
        // The panels are refreshed after a parse error too.
        assertEquals(3, ((SeekBar) activity.phoneVolumeFragment.getView().findViewById(R.id.progress_phone_in)).getProgress());

        // BT-OUT-L is stored as gain 6. UAC-OUT has no gain, so parsing stops there: its mute and
        // the TO-FAR-1 entry are never stored, and voip-out keeps 8.
        reply(activity, 5, "{\"v\":[{\"id\":\"BT-OUT-L\",\"gain\":6,\"mute\":true},{\"id\":\"UAC-OUT\",\"mute\":true},"
                + "{\"id\":\"TO-FAR-1\",\"gain\":2,\"mute\":true}]}");
        assertEquals(6, PreferenceWrapper.getBluetoothOutGain());
        assertFalse(PreferenceWrapper.isUacOutMute());
        assertEquals(8, PreferenceWrapper.getVoipOutGain());
        assertEquals(6, ((SeekBar) activity.phoneVolumeFragment.getView().findViewById(R.id.progress_phone_out)).getProgress());

        // A reply without "v" changes nothing, so the Bluetooth-in gain of 3 from the first reply
        // remains.
        reply(activity, 4, "{\"code\":1}");
        assertEquals(3, PreferenceWrapper.getBluetoothInGain());
    }

    @Test
    public void channelRepliesStoreOnlyWhatTheyCarry() throws Exception {
        MainActivity activity = AppLauncher.launch();
        // Muted up front, so the check after reply 14 can show that a reply without a mute keeps
        // the stored mute.
        PreferenceWrapper.setPhoneOutMute(true);

        // 14 and 15: the gain is needed, the mute is optional.
        reply(activity, 14, "{\"v\":{\"gain\":3}}");
        assertEquals(3, PreferenceWrapper.getPhoneOutGain());
        assertTrue(PreferenceWrapper.isPhoneOutMute());
        // The line-in panel's bar follows the stored gain of 3 as well.
        assertEquals(3, ((SeekBar) activity.lineinVolumeFragment.getView().findViewById(R.id.progress_phone_out)).getProgress());
        // With no gain the reply stores nothing at all, not even its mute: the gain stays 8 and
        // the channel stays unmuted.
        reply(activity, 15, "{\"v\":{\"mute\":true}}");
        assertEquals(8, PreferenceWrapper.getPhoneInGain());
        assertFalse(PreferenceWrapper.isPhoneInMute());
        reply(activity, 15, "{\"v\":{\"gain\":4,\"mute\":true}}");
        assertEquals(4, PreferenceWrapper.getPhoneInGain());
        assertTrue(PreferenceWrapper.isPhoneInMute());

        // 25: a reply without the mute unmutes.
        reply(activity, 25, "{\"v\":{\"mute\":true}}");
        assertTrue(PreferenceWrapper.isUacOutMute());
        reply(activity, 25, "{\"code\":1}");
        assertFalse(PreferenceWrapper.isUacOutMute());

        // 40: the listed ids are stored; others, and replies without "v", are not.
        reply(activity, 40, "{\"v\":{\"id\":\"BT-OUT-L\",\"gain\":2,\"mute\":true}}");
        // BT-OUT-R is not among the stored ids, so its gain 9 and unmute are dropped. The error
        // reply after it is dropped too, leaving 2 and muted from BT-OUT-L.
        reply(activity, 40, "{\"v\":{\"id\":\"BT-OUT-R\",\"gain\":9,\"mute\":false}}");
        reply(activity, 40, "{\"code\":1,\"msg\":\"unknown id\"}");
        assertEquals(2, PreferenceWrapper.getBluetoothOutGain());
        assertTrue(PreferenceWrapper.isBluetoothOutMute());
    }

    @Test
    public void serviceStoresBluetoothAndMicRepliesWithDefaultsOnAParseError() throws Exception {
        startDaemon();
        set("/api/v1/audioout/set/", "BT-OUT-L", 11, false);
        AudioConsoleService service = AppLauncher.bind();
        // Gain 11 comes only from the service's own start-up request, so by this point the daemon
        // has answered the service at least once.
        waitUntil(() -> PreferenceWrapper.getBluetoothOutGain() == 11);
        set("/api/v1/audioin/set/", "BT-IN", 5, true);
        set("/api/v1/audioin/set/", "MIC-0", 8, true);

        service.setAudioControlRequest(13, "http://127.0.0.1:8080/api/v1/audioin/get/", new JSONObject("{\"id\":\"BT-IN\"}"));
        service.setAudioControlRequest(21, "http://127.0.0.1:8080/api/v1/audioin/get/", new JSONObject("{\"id\":\"MIC-0\"}"));
        // The opposite fallbacks in the two waits (false here, true below) mean each wait passes
        // only once MUTE-MIC-0 is really stored with the expected value.
        waitUntil(() -> PreferenceWrapper.getBluetoothInGain() == 5 && PreferenceUtil.getBoolean("MUTE-MIC-0", false));
        assertTrue(PreferenceWrapper.isBluetoothInMute());

        // The daemon refuses an unknown id; the defaults, unmuted and gain 0, are stored.
        service.setAudioControlRequest(12, "http://127.0.0.1:8080/api/v1/audioout/get/", new JSONObject("{\"id\":\"NOPE\"}"));
        service.setAudioControlRequest(21, "http://127.0.0.1:8080/api/v1/audioin/get/", new JSONObject("{\"id\":\"NOPE\"}"));
        waitUntil(() -> PreferenceWrapper.getBluetoothOutGain() == 0 && !PreferenceUtil.getBoolean("MUTE-MIC-0", true));
        assertFalse(PreferenceWrapper.isBluetoothOutMute());
    }

    /**
     * True once any log line under the VHD tag contains the given warning text.
     */
    static boolean failed(String warning) {
        return ShadowLog.getLogsForTag("VHD").stream().anyMatch(log -> log.msg.contains(warning));
    }

    @Test
    public void startUpRequestsAreRetriedUntilTheDaemonAnswers() throws Exception {
        AppLauncher.launch();
        // No daemon is listening yet, so each of the four start-up requests must fail and log its
        // warning before the daemon starts.
        waitUntil(() -> failed("Could not get audio in status") && failed("Could not get audio out status")
                && failed("Could not get line-in status") && failed("Could not get internal mic status"));
        startDaemon();
        set("/api/v1/audioin/set/", "UAC-IN", 5, true);
        set("/api/v1/audioout/set/", "UAC-OUT", 6, false);
        // Set on the stub directly, so the retried requests read line-in type 1 and the inner mic
        // as disabled.
        daemon.lineInType = 1;
        daemon.innerMicDisabled = true;

        waitUntil(() -> PreferenceWrapper.getUacInGain() == 5 && PreferenceWrapper.getUacOutGain() == 6
                && PreferenceWrapper.getLineInType() == 1 && PreferenceWrapper.isInternalMicDisabled());
        assertTrue(PreferenceWrapper.isUacInMute());
    }
}
