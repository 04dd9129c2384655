// Stand-in for the AppLovin SDK's interstitial entry point: an ad is ready when a test delivered
// one to the shared SDK instance's ad service and it was not shown yet. Logs under tag "AppLovin".
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private static final String TAG = "AppLovin";

    private static AppLovinInterstitialAdDialog lastDialog;

    private AppLovinInterstitialAd() {
    }

    public static boolean isAdReadyToDisplay(Context context) {
        AppLovinSdk sdk = AppLovinSdk.getLastInstance();
        return sdk != null && sdk.getAdService().getReadyAd() != null;
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        lastDialog = new AppLovinInterstitialAdDialog(sdk);
        Log.d(TAG, "interstitial create dialog");
        return lastDialog;
    }

    // ---- test hooks ----

    /** The dialog made by the last create, or null. */
    public static AppLovinInterstitialAdDialog getLastDialog() {
        return lastDialog;
    }
}
