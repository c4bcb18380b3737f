/*
 * Launches MainActivity through the test application and checks the wiring: one service instance
 * is shared by the application, the activity and the service's own back-references, and all 13
 * fragments are added. The service's private fields are read by reflection to show that the
 * activity is its callback and that the activity's handler is the one it posts to.
 */
package com.zalmezo.audioconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import androidx.fragment.app.Fragment;

import com.zalmezo.audioconsole.service.AudioConsoleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivityWiredToTheBoundService() {
        // Set before launch so that message 1, run during launch, finds the HDMI input connected.
        SystemProperties.set("vhd.hdmiin.connect", "1");
        MainActivity activity = AppLauncher.launch();

        TestAudioConsoleApplication app = AppLauncher.app();
        AudioConsoleService service = app.service;
        assertSame(service, app.audioConsoleService);
        assertSame(service, activity.audioConsoleService);
        // Every fragment must already be added, because the refresh done by message 1 reaches all
        // the panels.
        assertEquals(13, activity.getSupportFragmentManager().getFragments().size());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(fragment.isAdded());
        }
        assertSame(activity, ReflectionHelpers.getField(service, "mainActivity"));
        assertSame(activity.mainHandler, ReflectionHelpers.getField(service, "mainHandler"));
        assertSame(activity, ReflectionHelpers.getField(service, "responseCallback"));
        // Message 1 refreshed every panel: only it sets the HDMI panel from the property.
        assertFalse(activity.mainHandler.hasMessages(1));
        assertTrue(activity.findViewById(R.id.image_icon_hdmi).isEnabled());
    }
}
