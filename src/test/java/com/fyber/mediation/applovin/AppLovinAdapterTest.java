package com.fyber.mediation.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.mediation.MediationTest;
import com.fyber.mediation.applovin.interstitial.AppLovinInterstitial;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppLovinAdapterTest extends MediationTest {
    private final AppLovinAdapter a = new AppLovinAdapter();

    @Test
    public void startNeedsKeyAppliesSettings() {
        var meta = shadowOf(act.getPackageManager())
                .getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData;
        meta.remove("applovin.sdk.key");
        assertFalse(a.start(act, settings));
        assertNull(a.getInterstitialAdapter());
        assertNull(a.getVideoAdapter());

        meta.putString("applovin.sdk.key", "k");
        settings.put("verbose.logging", true);
        settings.put("gdpr_consent", 1);
        assertTrue(a.start(act, settings));
        assertNotNull(a.getInterstitialAdapter());
        assertNotNull(a.getVideoAdapter());
        assertTrue(AppLovinSdk.getLastInstance().getSettings().isVerboseLoggingEnabled());
        assertTrue(AppLovinPrivacySettings.getHasUserConsent());
        settings.put("gdpr_consent", 0);
        a.start(act, settings);
        assertFalse(AppLovinPrivacySettings.getHasUserConsent());
        settings.put("gdpr_consent", 2);
        settings.remove("verbose.logging");
        a.start(act, settings);
        assertFalse(AppLovinPrivacySettings.getHasUserConsent());
        assertFalse(AppLovinSdk.getLastInstance().getSettings().isVerboseLoggingEnabled());
        assertEquals("AppLovin", a.getNetworkName());
        assertEquals("8.0.1-r1;8.0.1", a.getAdapterVersion());
    }

    @Test
    public void interstitialLoadsAndShows() {
        a.start(act, settings);
        var i = a.getInterstitialAdapter();
        i.requestAd(act);
        AppLovinSdk.getLastInstance().getAdService().deliverAd();
        i.showAd(act);
        var dialog = AppLovinInterstitialAd.getLastDialog();
        dialog.click();
        dialog.hide();
        assertEquals("requestAd,setAdAvailable,showAd,interstitialShown,interstitialClicked,"
                + "interstitialClosed,", r());
    }

    @Test
    public void interstitialBranches() {
        a.start(act, settings);
        var i = a.getInterstitialAdapter();
        var service = AppLovinSdk.getLastInstance().getAdService();
        service.deliverAd();
        i.requestAd(act);
        service.failLoad(500);
        assertEquals("requestAd,setAdAvailable,", r());
        service.takeReadyAd();
        i.showAd(act);
        assertEquals("showAd,showError: Trying to show not available ad!,", r());
        i.requestAd(act);
        service.failLoad(204);
        i.requestAd(act);
        service.failLoad(500);
        assertEquals("requestAd,setAdNotAvailable,requestAd,"
                + "setAdError: AppLovin failedToReceiveAd with errorCode 500,", r());
        new AppLovinInterstitial(a, null, AppLovinSdk.getLastInstance()).requestAd(act);
        assertEquals("requestAd,setAdError: The activity reference is null,", r());
    }

    @Test
    public void videoLoadsAndShows() {
        a.start(act, settings);
        var v = a.getVideoAdapter();
        var ad = AppLovinIncentivizedInterstitial.getLastCreated();
        ad.deliverAd();
        v.requestAd(act);
        v.showAd(act);
        ad.rewardVerified();
        ad.playbackEnded(100, true);
        ad.hide();
        assertEquals("requestAd,sendValidationEvent: Success,showAd,notifyVideoStarted,"
                + "notifyVideoCompleted,notifyVideoClosed,", r());
    }

    @Test
    public void videoBranches() {
        a.start(act, settings);
        var v = a.getVideoAdapter();
        var ad = AppLovinIncentivizedInterstitial.getLastCreated();
        ad.failLoad(204);
        v.showAd(act);
        v.requestAd(act);
        assertEquals("showAd,notifyVideoError,requestAd,sendValidationEvent: NoVideoAvailable,", r());
        // v verified, f/h full/half view, q quota, r rejected, x validation failed, l load
        for (String run : new String[]{"vf", "vh", "f", "vqf", "vrf", "vxf", "vlf", "flv"}) {
            ad.deliverAd();
            v.showAd(act);
            for (char c : run.toCharArray()) {
                switch (c) {
                    case 'v': ad.rewardVerified(); break;
                    case 'f': ad.playbackEnded(100, true); break;
                    case 'h': ad.playbackEnded(50, false); break;
                    case 'q': ad.overQuota(); break;
                    case 'r': ad.rewardRejected(); break;
                    case 'x': ad.validationFailed(500); break;
                    default: v.requestAd(act);
                }
            }
            ad.hide();
            assertEquals(run, run.equals("vf"), r().endsWith("notifyVideoCompleted,notifyVideoClosed,"));
        }
        ad.failLoad(500);
        assertEquals("sendValidationEvent: Error,", r());
    }
}
