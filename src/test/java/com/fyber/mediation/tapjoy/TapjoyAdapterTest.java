/*
 * Drives TapjoyAdapter's interstitial against the fake Tapjoy SDK and checks the reports it sends.
 * takeReports returns them as comma-ended names and clears them. Each test starts the adapter with
 * a placement id in settings and requests an ad. It then idles the main looper so posted work
 * runs, and acts on the placement that request made.
 */
package com.fyber.mediation.tapjoy;

import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.mediation.MediationTest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TapjoyAdapterTest extends MediationTest {
    private final TapjoyAdapter adapter = new TapjoyAdapter();
    private InterstitialAdapter<TapjoyAdapter> interstitial;

    /**
     * Each restart replaces the interstitial field, so later requests go through the newest
     * adapter start.
     */
    private void startWithPlacementId(Object placementId) {
        settings.put("placement.id", placementId);
        adapter.start(activity, settings);
        interstitial = adapter.getInterstitialAdapter();
    }

    private TJPlacement requestPlacement() {
        interstitial.requestAd(activity);
        // The placement is made in posted work, so the looper must run before the last placement
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Tapjoy.getLastPlacement();
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        startWithPlacementId("config");
        TJPlacement placement = requestPlacement();
        // The placement carries the configured name plus the mediation name and adapter version
        // the adapter sets on it.
        assertEquals("config fyber 4.1.0", placement.getName() + " " + placement.getMediationName()
                + " " + placement.getAdapterVersion());
        placement.answerRequest(true);
        placement.contentLoaded();
        interstitial.showAd(activity);
        placement.dismiss();
        // Loading alone reports availability; shown and closed follow only showAd and dismiss.
        assertEquals("requestAd,setAdAvailable,showAd,interstitialShown,interstitialClosed,", takeReports());
    }

    @Test
    public void placementIdAnswersAndPending() {
        // An empty id and a non-string id both end in the no_placement_id error without further
        // reports.
        startWithPlacementId("");
        requestPlacement();
        startWithPlacementId(5);
        requestPlacement();
        assertEquals("requestAd,setAdError: no_placement_id,requestAd,setAdError: no_placement_id,",
                takeReports());
        startWithPlacementId("config");
        // A non-empty tpn_placement_id in context data overrides the configured id; an empty one
        // falls back to "config".
        interstitial.setContextData(Collections.singletonMap("tpn_placement_id", "context"));
        TJPlacement placement = requestPlacement();
        assertEquals("context", placement.getName());
        // A second request while the first is still unanswered adds only its requestAd report.
        requestPlacement();
        placement.answerRequest(false);
        interstitial.setContextData(Collections.singletonMap("tpn_placement_id", ""));
        placement = requestPlacement();
        assertEquals("config", placement.getName());
        placement.failRequest(new TJError(1, "failed"));
        placement = requestPlacement();
        assertEquals("requestAd,requestAd,setAdNotAvailable,requestAd,"
                + "setAdError: Tapjoy interstitial request failed,requestAd,", takeReports());
        // Once content has loaded, a further request reports availability again at once.
        placement.contentLoaded();
        requestPlacement();
        // Seven requests were made, yet only three placements exist, so not every request creates
        // one.
        assertEquals(3, Tapjoy.getPlacements().size());
        assertEquals("setAdAvailable,requestAd,setAdAvailable,", takeReports());
    }
}
