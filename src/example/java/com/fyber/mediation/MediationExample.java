package com.fyber.mediation;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.fyber.mediation.applovin.AppLovinAdapter;
import com.fyber.mediation.tapjoy.TapjoyAdapter;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Fyber SDK's part: starts the AppLovin and Tapjoy adapters with settings, asks each to
 * load and show its interstitial (AppLovin also its video), and prints what each adapter reports.
 * No ads are served; the networks' one answer played here is "no fill". README: the example command.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> settings = new HashMap<>();
        settings.put("verbose.logging", true);
        settings.put("gdpr_consent", 1);
        settings.put("placement.id", "interstitial");

        for (MediationAdapter adapter : new MediationAdapter[]{new AppLovinAdapter(), new TapjoyAdapter()}) {
            System.out.println(adapter.getNetworkName() + " " + adapter.getAdapterVersion()
                    + " started: " + adapter.start(activity, settings));
            adapter.getInterstitialAdapter().requestAd(activity);
            shadowOf(Looper.getMainLooper()).idle();
            print();
            System.out.println("  (the network answers: no fill)");
            if (adapter instanceof AppLovinAdapter) {
                AppLovinSdk.getLastInstance().getAdService().failLoad(204);
            } else {
                Tapjoy.getLastPlacement().answerRequest(false);
            }
            adapter.getInterstitialAdapter().showAd(activity);
            if (adapter.getVideoAdapter() != null) {
                adapter.getVideoAdapter().requestAd(activity);
                adapter.getVideoAdapter().showAd(activity);
            }
            print();
        }
    }

    private static void print() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FyberMediation")) {
            System.out.println("  reports: " + item.msg);
        }
        ShadowLog.clear();
    }
}
