/*
 * Resolves the package's launch intent, builds the activity it names, prints its title and list
 * entries, then checks for a single entry whose tap starts Gallery219742.
 */
package com.mivorio.dev672710.app688121;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher the manifest names, created as Android creates it. It prints what
 * the screen shows, and a tap on its entry opens the photo index.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsDashboardWithItsEntries() {
        // The launch intent comes from the manifest's launcher entry; if none exists it is null
        // and the component check below throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Confirms the manifest names MainActivity, so building that class directly cannot hide a
        // different launcher.
        assertEquals(launch.getComponent().getClassName(), launcher.getClass().getName());

        RecyclerView list = launcher.findViewById(R.id.recycler);
        System.out.println("Screen: " + launcher.getTitle());
        // Entries are printed before the count is asserted, so the output still shows what
        // appeared when the assertion fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  entry: " + ((TextView) list.getChildAt(i)).getText());
        }
        assertEquals(1, list.getChildCount());
        assertEquals("Owl Wallpapers", ((TextView) list.getChildAt(0)).getText().toString());

        list.getChildAt(0).performClick();
        // Idles the main looper so any start the click posts has run before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery219742.class.getName(), next.getComponent().getClassName());
    }
}
