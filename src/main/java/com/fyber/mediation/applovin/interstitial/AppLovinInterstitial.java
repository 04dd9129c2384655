package com.fyber.mediation.applovin.interstitial;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.mediation.applovin.AppLovinAdapter;
import com.fyber.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Interstitial ad for AppLovin.
 */
public class AppLovinInterstitial extends InterstitialAdapter<AppLovinAdapter> implements AppLovinAdClickListener,
        AppLovinAdDisplayListener, AppLovinAdLoadListener {

    private static final String TAG = "a";
    private AppLovinSdk sdk;
    /**
     * Weak so this adapter does not keep the starting activity alive; once it is collected, load
     * reports an error instead of requesting.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Fyber's view controller to provide interstitials for AppLovin
     *
     * @param ad the AppLovin mediation adapter
     */
    public AppLovinInterstitial(AppLovinAdapter ad, Activity activity, AppLovinSdk sdk) {
        super(ad);
        activityRef = new WeakReference<Activity>(activity);
        this.sdk = sdk;
    }

    @Override
    public void show(Activity activity) {
        // Checks the activity passed in here, not the stored reference.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, activity);

            // Listeners are attached before show so display, hide and click callbacks reach this
            // adapter.
            dialog.setAdLoadListener(this);
            dialog.setAdDisplayListener(this);
            dialog.setAdClickListener(this);
            dialog.show();
        } else {
            showError("Trying to show not available ad!");
        }
    }

    @Override
    protected void load(Context context) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // An ad AppLovin already holds is reported at once, with no second network request.
            if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
                setAdAvailable();
            } else {
                // The result arrives through adReceived or failedToReceiveAd below.
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
            }
        } else {
            setAdError("The activity reference is null");
        }
    }

    /**
     * AppLovin ad request was successful and the ad is ready to display.
     * On callback mark {@link AppLovinInterstitial} ready to show content.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.debug(TAG, "AppLovin adReceived");
        setAdAvailable();
    }

    /**
     * AppLovin ad request failed and no ad is available.
     * On callback mark {@link AppLovinInterstitial} as having no fill or an error.
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        // 204: no fill
        if (errorCode == 204) {
            Logger.debug(TAG, "AppLovin failedToReceiveAd: No Fill");
            setAdNotAvailable();
        } else {
            setAdError("AppLovin failedToReceiveAd with errorCode " + errorCode);
        }
    }

    /**
     * AppLovin interstitial ad is displayed.
     * On callback mark {@link AppLovinInterstitial} impression.
     */
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Logger.debug(TAG, "AppLovin adDisplayed");

        interstitialShown();
    }

    /**
     * AppLovin interstitial ad is closed by the user.
     * On callback mark {@link AppLovinInterstitial} closed.
     */
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Logger.debug(TAG, "AppLovin adHidden");
        interstitialClosed();
    }

    /**
     * AppLovin interstitial ad was clicked.
     * On callback mark {@link AppLovinInterstitial} clicked.
     */
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Logger.debug(TAG, "AppLovin adClicked");
        interstitialClicked();
    }
}
