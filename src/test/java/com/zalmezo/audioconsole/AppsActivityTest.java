/*
 * Checks AppsActivity's app list and launching against packages installed in Robolectric's package
 * manager. install registers a package with one main activity whose filter has either the launcher
 * or the default category. The test then compares the names from getApps and the intents started
 * by startAPP.
 */
package com.zalmezo.audioconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {

    static void install(ShadowPackageManager packageManager, String name, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(name, name + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // Only the launcher category makes a package count as launchable, so the helper stays out
        // of the list.
        filter.addCategory(launcher ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void findsTheLaunchableAppsAndStartsOne() {
        AppsActivity activity = Robolectric.setupActivity(AppsActivity.class);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        install(packageManager, "com.example.player", true);
        install(packageManager, "com.example.helper", false);

        List<String> names = new ArrayList<>();
        for (ApplicationInfo app : activity.getApps()) {
            names.add(app.packageName);
        }
        // Sorted in natural order so the check does not depend on the order getApps returns.
        names.sort(null);
        // The app under test appears beside the player; the helper, without the launcher category,
        // does not.
        assertEquals(Arrays.asList("com.example.player", "com.zalmezo.audioconsole"), names);

        activity.startAPP("com.example.player");
        assertEquals("com.example.player.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.startAPP("com.example.unknown");
        // An unknown package starts nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
