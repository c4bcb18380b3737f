/*
 * Unit checks for the logging, preference, system property and volume helpers, and for the
 * PropertyWatcher that background jobs observe. Log output is captured by ShadowLog under the VHD
 * tag and joined into one string for matching. Tests that change static state, such as the log
 * level or the log file, restore it in a finally block so later tests start from defaults. The
 * watcher test uses the application's own watcher and checks which property changes reach an
 * observer.
 */
package com.zalmezo.audioconsole;

import static com.zalmezo.audioconsole.AppLauncher.letWatcherPoll;
import static com.zalmezo.audioconsole.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;
import android.util.Log;

import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.SystemProperHelper;
import com.zalmezo.audioconsole.utils.SystemVolume;
import com.zalmezo.utility.LogUtil;
import com.zalmezo.utility.Logger;
import com.zalmezo.utility.Prefs;
import com.zalmezo.utility.SystemPropertyUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** The utility classes, and the property rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Joins every VHD message with "|" so a test can look for a fragment anywhere in the log.
     */
    static String logged() {
        return ShadowLog.getLogsForTag("VHD").stream().map(log -> log.msg).collect(Collectors.joining("|"));
    }

    @Test
    public void logUtilLogsFromItsLevelUpAndIntoTheLogFile() throws Exception {
        // The logs folder does not exist yet; the file read at the end shows that LogUtil creates
        // it.
        File file = new File(folder.getRoot(), "logs/console.log");
        ShadowLog.clear();
        try {
            // At INFO the debug call is filtered out while the info call is logged; the log shows
            // it as "kept-12", with the arguments appended.
            LogUtil.logLevel = Log.INFO;
            LogUtil.d("dropped");
            LogUtil.i("kept", 1, 2);
            LogUtil.setLogFilePath(file.getPath());
            LogUtil.setLogToFile(true);
            // Logger prefixes the caller's class name, so the message is logged as
            // "UtilityTest-tagged" and written to the file as "W VHD-UtilityTest-tagged".
            Logger.get(this).w("tagged");
            // A file that can't be opened: the earlier one gets nothing more; logging goes on.
            LogUtil.setLogFilePath(new File(file, "inside-a-file.log").getPath());
            Logger.get(this).w("after");
        } finally {
            LogUtil.setLogToFile(false);
            LogUtil.logLevel = LogUtil.LOG_LEVEL_DEFAULT;
        }
        assertFalse(logged().contains("dropped"));
        assertTrue(logged().contains("kept-12"));
        assertTrue(logged().contains("UtilityTest-tagged"));
        assertTrue(logged().contains("UtilityTest-after"));
        // The file holds exactly one line: the message logged after the path changed never reached
        // it.
        assertEquals("W VHD-UtilityTest-tagged\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void prefsKeepWhatTheyAreGivenResourceKeysUnderTheirText() {
        Prefs.setInt("int", 3);
        Prefs.setLong("long", 4L);
        Prefs.setFloat("float", 0.5f);
        Prefs.commitStr("text", "on");
        // A resource id key is stored under the resource's text, here "AudioConsole", so it can be
        // read back by either form.
        Prefs.setBool(R.string.app_name, true);
        Prefs.setStr(R.string.word_usb, "usb");
        assertEquals(3, Prefs.getInt("int", 0));
        assertEquals(4L, Prefs.getLong("long", 0));
        assertEquals(0.5f, Prefs.getFloat("float", 0), 0);
        assertEquals("on", Prefs.getStr("text", null));
        assertTrue(Prefs.getBool("AudioConsole", false));
        assertTrue(Prefs.getBool(R.string.app_name, false));
        assertEquals("usb", Prefs.getStr("USB", null));
        assertEquals("usb", Prefs.getStr(R.string.word_usb, null));
        // A resource key that was never set returns the fallback, 7.
        assertEquals(7, Prefs.getInt(R.string.word_hdmi, 7));
        Prefs.removeKey("int");
        assertFalse(Prefs.getContains("int"));
    }

    @Test
    public void systemPropertyUtilReadsAndWrites() {
        assertEquals("none", SystemPropertyUtil.getProperty("vhd.test.value", "none"));
        SystemPropertyUtil.setProperty("vhd.test.value", "42");
        assertEquals("42", SystemPropertyUtil.getProperty("vhd.test.value", "none"));
    }

    @Test
    public void systemVolumeMapsCallVolumeToBluetoothGainAndBack() {
        assertEquals(0, SystemVolume.getBluetoothGainByCallVolume(0));
        assertEquals(8, SystemVolume.getBluetoothGainByCallVolume(3));
        assertEquals(15, SystemVolume.getBluetoothGainByCallVolume(5));
        // The mapping is not symmetric: gain 0 maps back to call volume 1, while call volume 0
        // maps to gain 0.
        assertEquals(1, SystemVolume.getCallVolumeByBluetoothGain(0));
        assertEquals(3, SystemVolume.getCallVolumeByBluetoothGain(8));
        assertEquals(5, SystemVolume.getCallVolumeByBluetoothGain(15));
        // Inputs past the range (call volume 6, gain 16) throw rather than clamp.
        assertThrows(RuntimeException.class, () -> SystemVolume.getBluetoothGainByCallVolume(6));
        assertThrows(RuntimeException.class, () -> SystemVolume.getCallVolumeByBluetoothGain(16));

        SystemVolume volume = new SystemVolume(AppLauncher.app());
        volume.setCallVolume(4);
        assertEquals(4, volume.getCallVolume());
    }

    @Test
    public void systemProperHelperFallsBackOnUnsetUnknownAndFailedCalls() {
        SystemProperHelper helper = new SystemProperHelper();
        assertEquals("off", helper.getProp("vhd.test.unset", "off"));
        assertEquals(8, helper.getProp("vhd.test.unset", 8));
        assertTrue(helper.getProp("vhd.test.unset", true));
        // The text "unknown" counts as unset, so the fallback is returned.
        SystemProperties.set("vhd.test.state", "unknown");
        assertEquals("off", helper.getProp("vhd.test.state", "off"));
        helper.setProp("vhd.test.gain", 12);
        assertEquals(12, helper.getProp("vhd.test.gain", 8));

        // A failed call: the text form gives "", the number form its fallback.
        assertEquals("", helper.getProp(null, "off"));
        assertEquals(8, helper.getProp(null, 8));
    }

    @Test
    public void propertyWatcherNotifiesOnlyChangesOfWatchedProperties() {
        PropertyWatcher watcher = AppLauncher.app().getPropertyWatcher();
        AtomicInteger led = new AtomicInteger();
        AtomicInteger unwatched = new AtomicInteger();
        Observer countLed = (o, arg) -> led.incrementAndGet();
        watcher.addObserver(PropertyWatcher.LED_STATUS, countLed);
        // LINE_IN_TYPE is not among the watched properties, so this observer is never called.
        watcher.addObserver(PropertyWatcher.LINE_IN_TYPE, (o, arg) -> unwatched.incrementAndGet());

        SystemProperties.set(PropertyWatcher.LED_STATUS, "1");
        SystemProperties.set(PropertyWatcher.LINE_IN_TYPE, "1");
        waitUntil(() -> led.get() == 1);
        // Setting the same value again is not a change, so the count stays at 1.
        SystemProperties.set(PropertyWatcher.LED_STATUS, "1");
        letWatcherPoll();
        assertEquals(1, led.get());
        assertEquals(0, unwatched.get());

        // Once removed, the observer no longer hears of the change to "2".
        watcher.deleteObserver(PropertyWatcher.LED_STATUS, countLed);
        SystemProperties.set(PropertyWatcher.LED_STATUS, "2");
        letWatcherPoll();
        assertEquals(1, led.get());
    }
}
