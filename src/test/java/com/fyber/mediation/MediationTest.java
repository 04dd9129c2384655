package com.fyber.mediation;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public abstract class MediationTest {
    protected Activity act;
    protected final Map<String, Object> settings = new HashMap<>();

    @Before
    public void setUp() {
        AppLovinSdk.reset();
        AppLovinPrivacySettings.reset();
        AppLovinIncentivizedInterstitial.reset();
        Tapjoy.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    // reports since the last call, without "<network> <kind> "
    protected static String r() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FyberMediation")) {
            b.append(i.msg.split(" ", 3)[2]).append(',');
        }
        ShadowLog.clear();
        return b.toString();
    }
}
