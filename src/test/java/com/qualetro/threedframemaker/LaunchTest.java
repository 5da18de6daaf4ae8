/*
 * Checks the launch path end to end. The Application subclass creates its ad manager, and the
 * manifest's launcher entry resolves to Splash. Once the main looper has run its pending work,
 * with no ad available in the test, Splash starts Start and finishes.
 */
package com.qualetro.threedframemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's App and launcher start the app; the ad fails to load, so Start opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensStartWhenTheAdFailsToLoad() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The ad manager is created with the Application, before any activity exists.
        assertNotNull(app.adManager);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is built from the launcher intent's class name, so a launcher entry naming
        // another activity fails the instanceof check below.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof Splash);
        // Runs Splash's pending work, during which the ad fails to load and Start is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("Launched " + splash.getLocalClassName() + ", then " + next.getComponent().getShortClassName());
    }
}
