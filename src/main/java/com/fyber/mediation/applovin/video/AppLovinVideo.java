/*
 * Wraps an AppLovin incentivized interstitial as a rewarded video. The constructor creates the ad,
 * tags it with the user id and starts a preload, so load only reports whether a preloaded ad is
 * ready. show plays it with this object as the display, reward and playback listener. The reward
 * and playback callbacks set two flags that adHidden combines to decide on completion. adHidden
 * then clears the flags, preloads the next ad and reports the close.
 */
package com.fyber.mediation.applovin.video;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.ads.videos.mediation.VideoAdapter;
import com.fyber.mediation.applovin.AppLovinAdapter;
import com.fyber.utils.Logger;

import java.util.Map;

/**
 * Integral ad for AppLovin videos.
 */
public class AppLovinVideo extends VideoAdapter<AppLovinAdapter> implements AppLovinAdDisplayListener,
        AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    private static final String TAG = "a";

    /**
     * Only userRewardVerified sets this; the other reward callbacks clear it.
     */
    private boolean rewardGranted = false;
    private boolean videoCompleted = false;
    private AppLovinIncentivizedInterstitial incentivizedAd;

    /**
     * Fyber's view controller to provide integral video for AppLovin
     *
     * @param ad the AppLovin mediation adapter
     */
    public AppLovinVideo(AppLovinAdapter ad, Activity activity, String userId) {
        super(ad);
        // Preloading here lets the first load report Success without a separate request.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);
        incentivizedAd.setUserIdentifier(userId);
        preloadAd();
    }

    /**
     * Request information about video availability.
     */
    @Override
    public void load(Context context) {
        // No ad is requested here; the result depends on the preload started by the constructor or
        // by adHidden.
        sendValidationEvent(incentivizedAd.isAdReadyToDisplay()
                ? ValidationResult.Success
                : ValidationResult.NoVideoAvailable);

        // Flags are reset per load, so a reward from an earlier view cannot count toward the next
        // one.
        rewardGranted = false;
        videoCompleted = false;
    }

    @Override
    public void show(Activity activity) {
        if (incentivizedAd.isAdReadyToDisplay()) {
            incentivizedAd.show(activity, this, this, this);
            // Called right after show is invoked rather than from adDisplayed, which does nothing.
            notifyVideoStarted();
        } else {
            notifyVideoError();
        }
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        rewardGranted = false;
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        rewardGranted = false;
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        rewardGranted = true;
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        rewardGranted = false;
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        // Reports a close without completion, and no new preload is started here.
        notifyVideoClosed();
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // percentViewed is ignored; only the fullyWatched flag decides completion.
        videoCompleted = fullyWatched;
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Completion needs both flags. For example, a verified reward with playback ended early
        // (fullyWatched false) yields only the close.
        if (rewardGranted && videoCompleted) {
            notifyVideoCompleted();
        }
        // Flags are cleared and the next ad is preloaded before the close is reported, so a load
        // made right after the close starts clean.
        rewardGranted = false;
        videoCompleted = false;
        preloadAd();
        notifyVideoClosed();
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
    }

    void preloadAd() {
        incentivizedAd.preload(this);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
    }

    /**
     * AppLovin preload request was successful; only logged.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.warn(TAG, "Load listener: ad received");
    }

    /**
     * AppLovin preload request failed.
     * On a failure other than no fill, report a validation error for {@link AppLovinVideo}.
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        // 204: no fill
        if (errorCode == 204) {
            // No fill is only logged, and the result of the last load stands.
            Logger.warn(TAG, "Load listener: no fill");
        } else {
            Logger.warn(TAG, "Load listener: error");
            // Can arrive long after load returned, since it answers the background preload.
            sendValidationEvent(ValidationResult.Error);
        }
    }

}
