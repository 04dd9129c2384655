/*
 * Base class for the mediation adapter tests. Each test gets a fresh Robolectric activity and an
 * empty settings map. Adapter events are read back from the "FyberMediation" log. Static state
 * kept by the AppLovin and Tapjoy classes is reset after every test so no test sees another's
 * state.
 */
package com.fyber.mediation;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public abstract class MediationTest {
    protected Activity activity;
    /**
     * JUnit builds a new test instance per test method, so entries put here never carry over.
     */
    protected final Map<String, Object> settings = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops logs written while the activity was built, so the first takeReports() call sees
        // only the test's own events.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        AppLovinSdk.reset();
        AppLovinPrivacySettings.reset();
        AppLovinIncentivizedInterstitial.reset();
        Tapjoy.reset();
    }

    // Reports since the last call, without "<network> <format> ".
    protected static String takeReports() {
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FyberMediation")) {
            // Each event is followed by a comma, trailing one included, so expected strings end
            // with ",".
            reports.append(item.msg.split(" ", 3)[2]).append(',');
        }
        ShadowLog.clear();
        return reports.toString();
    }
}
