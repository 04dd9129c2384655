/*
 * Drives AppLovinAdapter through start, interstitial and rewarded video flows. The test plays both
 * the AppLovin service and the user through the AppLovin classes' test hooks: deliverAd, failLoad,
 * click, hide, reward and playback calls. Each step's effect on the adapter is read back from the
 * logged report sequence. The tests check that a video is reported completed only when reward
 * verification and full playback both happen while the ad is shown.
 */
package com.fyber.mediation.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.mediation.MediationTest;
import com.fyber.mediation.applovin.interstitial.AppLovinInterstitial;
import com.fyber.mediation.applovin.video.AppLovinVideo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLovinAdapterTest extends MediationTest {
    private final AppLovinAdapter adapter = new AppLovinAdapter();
    private AppLovinVideo video;
    private AppLovinIncentivizedInterstitial incentivizedAd;

    private void startVideo() {
        adapter.start(activity, settings);
        video = adapter.getVideoHandler();
        // The adapter is expected to create the incentivized ad during start; the last created
        // instance is the one its video handler listens to.
        incentivizedAd = AppLovinIncentivizedInterstitial.getLastCreated();
    }

    private void showNextVideo() {
        // Delivering first makes an ad ready and answers any open preload, so the following showAd
        // finds something to display and adDisplayed fires.
        incentivizedAd.deliverAd();
        video.showAd(activity);
    }

    @Test
    public void startWithoutKeyFails() {
        // Removing the key from the package's meta-data makes start run as if the manifest never
        // declared it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("applovin.sdk.key");
        assertFalse(adapter.start(activity, settings));
        assertNull(adapter.getVideoAdapter());
    }

    @Test
    public void startAppliesSettings() {
        settings.put("verbose.logging", true);
        // The test expects 1 to grant consent and 0 to revoke it. The 2 case only shows the flag
        // stays true after an earlier true.
        settings.put("gdpr_consent", 1);
        assertTrue(adapter.start(activity, settings));
        assertTrue(AppLovinSdk.getLastInstance().getSettings().isVerboseLoggingEnabled());
        assertTrue(AppLovinPrivacySettings.getHasUserConsent());
        settings.put("gdpr_consent", 2);
        adapter.start(activity, settings);
        assertTrue(AppLovinPrivacySettings.getHasUserConsent());
        settings.put("gdpr_consent", 0);
        adapter.start(activity, settings);
        assertFalse(AppLovinPrivacySettings.getHasUserConsent());
    }

    @Test
    public void interstitialLoadsAndShows() {
        adapter.start(activity, settings);
        AppLovinInterstitial interstitial = adapter.getInterstitialHandler();
        interstitial.requestAd(activity);
        AppLovinSdk.getLastInstance().getAdService().deliverAd();
        interstitial.showAd(activity);
        AppLovinInterstitialAd.getLastDialog().click();
        AppLovinInterstitialAd.getLastDialog().hide();
        assertEquals("requestAd,setAdAvailable,showAd,interstitialShown,interstitialClicked,"
                + "interstitialClosed,", takeReports());
    }

    @Test
    public void interstitialBranches() {
        adapter.start(activity, settings);
        AppLovinInterstitial interstitial = adapter.getInterstitialHandler();
        AppLovinAdService adService = AppLovinSdk.getLastInstance().getAdService();
        // Delivered before any request, so no load is open. The adapter must see the ready ad and
        // report setAdAvailable, and the 500 failure that follows adds no report.
        adService.deliverAd();
        interstitial.requestAd(activity);
        adService.failLoad(500);
        assertEquals("requestAd,setAdAvailable,", takeReports());
        // Takes the ready ad without showing it, so showAd finds nothing and reports showError.
        adService.takeReadyAd();
        interstitial.showAd(activity);
        assertEquals("showAd,showError: Trying to show not available ad!,", takeReports());
        interstitial.requestAd(activity);
        // Code 204 is expected to map to setAdNotAvailable; 500 to setAdError carrying the code.
        adService.failLoad(204);
        interstitial.requestAd(activity);
        adService.failLoad(500);
        // Built with null as its second constructor argument, this handler is expected to report
        // setAdError about a null activity reference.
        new AppLovinInterstitial(adapter, null, AppLovinSdk.getLastInstance()).requestAd(activity);
        assertEquals("requestAd,setAdNotAvailable,requestAd,setAdError: AppLovin failedToReceiveAd with "
                + "errorCode 500,requestAd,setAdError: The activity reference is null,", takeReports());
    }

    @Test
    public void videoLoadsAndShows() {
        startVideo();
        incentivizedAd.deliverAd();
        video.requestAd(activity);
        video.showAd(activity);
        // Reward verified plus playbackEnded(100, true) is the combination that yields
        // notifyVideoCompleted; hide then yields notifyVideoClosed.
        incentivizedAd.rewardVerified();
        incentivizedAd.playbackEnded(100, true);
        incentivizedAd.hide();
        assertEquals("requestAd,sendValidationEvent: Success,showAd,notifyVideoStarted,"
                + "notifyVideoCompleted,notifyVideoClosed,", takeReports());
    }

    @Test
    public void videoBranches() {
        startVideo();
        // This answers the preload opened during start with no fill. Nothing is ready, so showAd
        // reports notifyVideoError and requestAd reports NoVideoAvailable.
        incentivizedAd.failLoad(204);
        video.showAd(activity);
        video.requestAd(activity);
        assertEquals("showAd,notifyVideoError,requestAd,sendValidationEvent: NoVideoAvailable,",
                takeReports());

        // Each of the seven showings below leaves out one condition for completion. They cover
        // partial playback, no verification, over quota, rejection, failed validation, a new
        // request between verification and the end of playback, and verification arriving after
        // playback ended.
        showNextVideo();
        incentivizedAd.rewardVerified();
        incentivizedAd.playbackEnded(50, false);
        incentivizedAd.hide();

        showNextVideo();
        incentivizedAd.playbackEnded(100, true);
        incentivizedAd.hide();

        showNextVideo();
        incentivizedAd.rewardVerified();
        incentivizedAd.overQuota();
        incentivizedAd.playbackEnded(100, true);
        incentivizedAd.hide();

        showNextVideo();
        incentivizedAd.rewardVerified();
        incentivizedAd.rewardRejected();
        incentivizedAd.playbackEnded(100, true);
        incentivizedAd.hide();

        showNextVideo();
        incentivizedAd.rewardVerified();
        incentivizedAd.validationFailed(500);
        incentivizedAd.playbackEnded(100, true);
        incentivizedAd.hide();

        showNextVideo();
        incentivizedAd.rewardVerified();
        video.requestAd(activity);
        incentivizedAd.playbackEnded(100, true);
        incentivizedAd.hide();

        showNextVideo();
        incentivizedAd.playbackEnded(100, true);
        video.requestAd(activity);
        incentivizedAd.rewardVerified();
        incentivizedAd.hide();

        assertFalse(takeReports().contains("notifyVideoCompleted"));
        // Fails the load still open after the last showing; the adapter is expected to answer with
        // the Error result.
        incentivizedAd.failLoad(500);
        assertEquals("sendValidationEvent: Error,", takeReports());
    }
}
