// Stand-in for the AppLovin SDK's incentivized (rewarded) ad: no ads to serve, nothing sent
// anywhere. It keeps its listeners; a preload is answered by a test with deliverAd() /
// failLoad(code); showing a ready ad calls adDisplayed and uses it up; reward, playback and hiding
// are answered by test methods. Logs under tag "AppLovin".
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private static final String TAG = "AppLovin";

    private static AppLovinIncentivizedInterstitial lastCreated;

    private final AppLovinAdService ads = new AppLovinAdService();
    private AppLovinAd shownAd;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAdDisplayListener displayListener;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        lastCreated = new AppLovinIncentivizedInterstitial();
        Log.d(TAG, "incentivized create");
        return lastCreated;
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.d(TAG, "incentivized setUserIdentifier " + userIdentifier);
    }

    /** Opens a preload; it stays open until a test answers it. */
    public void preload(AppLovinAdLoadListener listener) {
        Log.d(TAG, "incentivized preload");
        ads.loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
    }

    /** True when a test delivered an ad that was not shown yet. */
    public boolean isAdReadyToDisplay() {
        return ads.getReadyAd() != null;
    }

    /** Shows the ready ad (it is then no longer ready) and calls adDisplayed; else only logs. */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = ads.takeReadyAd();
        if (ad == null) {
            Log.d(TAG, "incentivized show: no ad ready");
            return;
        }
        this.rewardListener = rewardListener;
        this.playbackListener = playbackListener;
        this.displayListener = displayListener;
        shownAd = ad;
        Log.d(TAG, "incentivized show");
        if (displayListener != null) {
            displayListener.adDisplayed(shownAd);
        }
    }

    // ---- test hooks: a test plays the AppLovin service and the user ----

    /** The instance made by the last create, or null. */
    public static AppLovinIncentivizedInterstitial getLastCreated() {
        return lastCreated;
    }

    public static void reset() {
        lastCreated = null;
    }

    /** An ad arrives: it becomes ready, and the open preload (if any) is told adReceived. */
    public AppLovinAd deliverAd() {
        return ads.deliverAd();
    }

    /** The open preload (if any) fails with this code (204 = no fill). */
    public void failLoad(int code) {
        ads.failLoad(code);
    }

    /** The shown ad's reward is verified (userRewardVerified). */
    public void rewardVerified() {
        Log.d(TAG, "incentivized rewardVerified");
        if (rewardListener != null) {
            rewardListener.userRewardVerified(shownAd, Collections.<String, String>emptyMap());
        }
    }

    /** The shown ad's reward is rejected (userRewardRejected). */
    public void rewardRejected() {
        Log.d(TAG, "incentivized rewardRejected");
        if (rewardListener != null) {
            rewardListener.userRewardRejected(shownAd, Collections.<String, String>emptyMap());
        }
    }

    /** The user is over the reward quota (userOverQuota). */
    public void overQuota() {
        Log.d(TAG, "incentivized overQuota");
        if (rewardListener != null) {
            rewardListener.userOverQuota(shownAd, Collections.<String, String>emptyMap());
        }
    }

    /** The reward validation request fails with this code (validationRequestFailed). */
    public void validationFailed(int code) {
        Log.d(TAG, "incentivized validationFailed " + code);
        if (rewardListener != null) {
            rewardListener.validationRequestFailed(shownAd, code);
        }
    }

    /** Playback of the shown video ends (videoPlaybackEnded). */
    public void playbackEnded(double percentViewed, boolean fullyWatched) {
        Log.d(TAG, "incentivized playbackEnded " + percentViewed + " " + fullyWatched);
        if (playbackListener != null) {
            playbackListener.videoPlaybackEnded(shownAd, percentViewed, fullyWatched);
        }
    }

    /** The user closes the shown ad (adHidden); it is no longer shown. */
    public void hide() {
        AppLovinAd ad = shownAd;
        shownAd = null;
        Log.d(TAG, "incentivized hide");
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }
}
