// Stand-in for the AppLovin SDK's interstitial dialog: no ads to serve, nothing shown. It keeps
// its display and click listeners; show() uses up the ad a test delivered and calls adDisplayed.
// Hiding and clicking are answered by a test through hide() / click(). Logs under tag "AppLovin".
package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private static final String TAG = "AppLovin";

    private final AppLovinSdk sdk;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd shownAd;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /** Shows the ready ad (it is then no longer ready) and calls adDisplayed; else only logs. */
    public void show() {
        AppLovinAd ad = sdk == null ? null : sdk.getAdService().takeReadyAd();
        if (ad == null) {
            Log.d(TAG, "interstitial show: no ad ready");
            return;
        }
        shownAd = ad;
        Log.d(TAG, "interstitial show");
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    // ---- test hooks: the user acts on the shown ad ----

    /** The user closes the shown ad (adHidden); ignored when nothing is shown. */
    public void hide() {
        AppLovinAd ad = shownAd;
        if (ad == null) {
            Log.d(TAG, "interstitial hide: nothing shown");
            return;
        }
        shownAd = null;
        Log.d(TAG, "interstitial hide");
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }

    /** The user clicks the shown ad (adClicked); ignored when nothing is shown. */
    public void click() {
        if (shownAd == null) {
            Log.d(TAG, "interstitial click: nothing shown");
            return;
        }
        Log.d(TAG, "interstitial click");
        if (clickListener != null) {
            clickListener.adClicked(shownAd);
        }
    }
}
