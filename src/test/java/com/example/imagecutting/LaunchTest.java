/*
 * Checks app launch under Robolectric: creating SplashActivity should start MainActivity and
 * finish the splash, and by then app start-up should have set up the shared AppConfig context, the
 * Kochava tracker and the Tapjoy session from string resources.
 */
package com.example.imagecutting;

import android.app.Application;
import android.content.Intent;

import com.github.cm.app.AppConfig;
import com.kochava.base.Tracker;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainScreenAfterAppInitializerSetUpConfigTrackerAndSession() {
        // setup() drives the activity through create, start and resume, so any launch work done in
        // those callbacks has already run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Robolectric records started intents instead of launching them; this returns the first
        // one the splash started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, AppConfig.getInstance().getContext());
        assertEquals(application.getString(R.string.kochava_key), Tracker.getConfiguration().getAppGuid());
        // The expected log level is taken as given here; only its value is checked.
        assertEquals(3, Tracker.getConfiguration().getLogLevel());
        assertEquals(application.getString(R.string.tapjoy_key), Tapjoy.getSdkKey());
        assertEquals(false, Tapjoy.getConnectFlags().get(""));
    }
}
