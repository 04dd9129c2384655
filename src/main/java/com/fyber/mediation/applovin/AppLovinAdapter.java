/*
 * Starts the AppLovin network for the mediation framework and hands out its interstitial and video
 * handlers. start reads the SDK key from the application's manifest meta-data and returns false if
 * it is missing or empty. Otherwise it builds SDK settings with verbose logging from the settings
 * map, applies GDPR consent, initializes the AppLovin SDK and creates one interstitial and one
 * video handler. Both handler getters return null until start gets that far, and banners are never
 * offered. The settings and context fields are assigned first in start and then read by the config
 * helpers and applyConsent.
 */
package com.fyber.mediation.applovin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.fyber.ads.banners.mediation.BannerAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.ads.videos.mediation.VideoAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.applovin.interstitial.AppLovinInterstitial;
import com.fyber.mediation.applovin.video.AppLovinVideo;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;

import java.util.Map;

@AdapterDefinition(name = "AppLovin", version = "8.0.1-r1", apiVersion = 5, sdkFeatures = {"banners", "blended"})
public class AppLovinAdapter extends MediationAdapter {

    private static final String TAG = "a";

    // Set by start and passed to AppLovinPrivacySettings, so applyConsent only works after start
    // has assigned it.
    private Context context;
    // Configuration map given to start; the verbose-logging and consent helpers read their keys
    // from it.
    private Map<String, Object> settings;
    // Null until start reaches handler creation; a start that stops on a missing key leaves this
    // and the interstitial handler null.
    private AppLovinVideo videoAdapter;
    private AppLovinInterstitial interstitialAdapter;

    @Override
    public BannerAdapter<AppLovinAdapter> getBannerAdapter() {
        return null; // Unsupported
    }

    @Override
    public VideoAdapter getVideoAdapter() {
        return getVideoHandler();
    }

    @Override
    public InterstitialAdapter getInterstitialAdapter() {
        return getInterstitialHandler();
    }

    @Override
    public boolean start(final Activity activity, Map<String, Object> settings) {
        Logger.info(TAG, "Starting mediation adapter AppLovin 8.0.1-r1");

        // Both fields are stored before the key check, so they are set even when start returns
        // false.
        this.settings = settings;
        this.context = activity;

        // The key comes from the "applovin.sdk.key" manifest meta-data entry; without it start
        // stops before any AppLovin SDK call.
        final String sdkKey = getSdkKey(activity);
        if (StringUtils.isEmpty(sdkKey)) {
            Logger.warn(TAG, "SDK key value is not set in the AndroidManifest file of your application. Adapter won't start");
            return false;
        }

        boolean verboseLogging = isVerboseLoggingEnabled();

        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
        appLovinSdkSettings.setVerboseLogging(verboseLogging);

        // The helper passes -1 as the default when "gdpr_consent" is absent. In that case the
        // warning is logged and applyConsent leaves AppLovin's privacy setting unchanged. A value
        // of 0 also logs the warning and records denied consent.
        int consent = getGdprConsent();
        // anything but a given consent (1) limits the ads
        if (consent != 1) {
            Logger.warn(TAG, "Applovin requires opt-in consent for the collection and use of personal " +
                    "data in order to work. The adapter will start, but your ability to receive ads might be " +
                    "limited.");
        }
        // Runs after context is assigned, because applyConsent passes context to AppLovin.
        applyConsent(consent);

        AppLovinSdk.initializeSdk(activity);

        // This SDK instance, with the verbose setting, goes only to the interstitial handler; the
        // video handler gets the activity and user id instead.
        AppLovinSdk sdk = AppLovinSdk.getInstance(appLovinSdkSettings, activity);
        interstitialAdapter = new AppLovinInterstitial(this, activity, sdk);
        videoAdapter = new AppLovinVideo(this, activity, getUserId());

        if (!"8.0.1".equals("8.0.1")) {
            Logger.warn(TAG, "Non-certified AppLovin SDK detected. \n" +
                    "You are using AppLovin SDK: " + "8.0.1" + ". Latest certified AppLovin SDK: " + "8.0.1" + "." + "\n" +
                    "Unexpected behaviour might occur. Using certified AppLovin SDK is recommended."
            );
        }

        return true;
    }

    @Override
    protected void applyConsent(int consent) {
        // Only 0 and 1 change AppLovin's consent flag; any other value, including the -1 default,
        // leaves the previous setting in place.
        switch (consent) {
            case 0: // consent denied
                AppLovinPrivacySettings.setHasUserConsent(false, context);
                break;
            case 1: // consent given
                AppLovinPrivacySettings.setHasUserConsent(true, context);
                break;
            default:
                break;
        }
    }

    /**
     * Get the handler responsible for video display and ad fetching
     *
     * @return the video handler
     */
    public AppLovinVideo getVideoHandler() {
        return videoAdapter;
    }

    /**
     * Get the handler responsible for interstitial ad display and loading
     *
     * @return the interstitial handler
     */
    public AppLovinInterstitial getInterstitialHandler() {
        return interstitialAdapter;
    }

    private boolean isVerboseLoggingEnabled() {
        return getConfigValue(settings, "verbose.logging", false, Boolean.class);
    }

    private int getGdprConsent() {
        return getConfigValue(settings, "gdpr_consent", -1, Integer.class);
    }

    // Returns null only when the package manager cannot find this app's own package. A missing
    // meta-data bundle is replaced by an empty one, so callers then find no key instead of getting
    // null.
    private Bundle getMetaData(Activity activity) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            return null;
        }

        if (applicationInfo.metaData == null) {
            applicationInfo.metaData = new Bundle();
        }

        return applicationInfo.metaData;
    }

    private String getSdkKey(Activity activity) {
        Object value = null;
        Bundle metaData = getMetaData(activity);
        if (metaData != null) {
            value = metaData.get("applovin.sdk.key");
        }
        if (value != null) {
            // toString lets a meta-data value that is not a string, such as a number, still be
            // used as the key.
            return value.toString();
        }
        return null;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getAdapterVersion() {
        // Joins the adapter release and the SDK version with a semicolon.
        return "8.0.1-r1;8.0.1";
    }
}
