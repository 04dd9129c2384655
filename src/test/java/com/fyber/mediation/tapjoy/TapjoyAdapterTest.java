package com.fyber.mediation.tapjoy;

import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.mediation.MediationTest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TapjoyAdapterTest extends MediationTest {
    private final TapjoyAdapter a = new TapjoyAdapter();
    private InterstitialAdapter<TapjoyAdapter> i;

    private TJPlacement load() {
        i.requestAd(act);
        shadowOf(Looper.getMainLooper()).idle();
        return Tapjoy.getLastPlacement();
    }

    private void start(Object id) {
        settings.put("placement.id", id);
        a.start(act, settings);
        i = a.getInterstitialAdapter();
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        start("p");
        TJPlacement p = load();
        assertEquals("p fyber 4.1.0", p.getName() + " " + p.getMediationName() + " " + p.getAdapterVersion());
        p.answerRequest(true);
        p.contentLoaded();
        i.showAd(act);
        p.dismiss();
        assertEquals("requestAd,setAdAvailable,showAd,interstitialShown,interstitialClosed,", r());
    }

    @Test
    public void placementIdAnswersAndPending() {
        start("");
        load();
        start(5);
        load();
        assertEquals("requestAd,setAdError: no_placement_id,".repeat(2), r());
        assertEquals(0, Tapjoy.getPlacements().size());
        start("p");
        i.setContextData(Map.of("tpn_placement_id", "c"));
        TJPlacement p = load();
        assertEquals("c", p.getName());
        assertEquals(p, load());
        p.answerRequest(false);
        i.setContextData(Map.of("tpn_placement_id", ""));
        p = load();
        assertEquals("p", p.getName());
        p.failRequest(new TJError(1, "x"));
        p = load();
        p.answerRequest(true);
        assertEquals("requestAd,requestAd,setAdNotAvailable,requestAd,"
                + "setAdError: Tapjoy interstitial request failed,requestAd,", r());
        p.contentLoaded();
        load();
        assertEquals(3, Tapjoy.getPlacements().size());
        assertEquals("setAdAvailable,requestAd,setAdAvailable,", r());
    }
}
