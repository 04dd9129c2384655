// Stand-in for the Fyber SDK's mediation adapter base: nothing sent anywhere. The SDK side starts
// an adapter with start(activity, settings) and asks it for its interstitial/video/banner
// adapters; the user id it hands in is set through setUserId. Logs under tag "FyberMediation".
package com.fyber.mediation;

import android.app.Activity;
import android.util.Log;

import com.fyber.ads.banners.mediation.BannerAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.ads.videos.mediation.VideoAdapter;

import java.util.Map;

public abstract class MediationAdapter {
    private static final String TAG = "FyberMediation";

    private String userId;

    public abstract boolean start(Activity activity, Map<String, Object> settings);

    public abstract String getNetworkName();

    public abstract String getAdapterVersion();

    public abstract VideoAdapter<? extends MediationAdapter> getVideoAdapter();

    public abstract InterstitialAdapter<? extends MediationAdapter> getInterstitialAdapter();

    public abstract BannerAdapter<? extends MediationAdapter> getBannerAdapter();

    /** Applies the user's consent (1 given, 0 denied, other unknown); the base only logs it. */
    protected void applyConsent(int consent) {
        Log.i(TAG, getNetworkName() + " applyConsent " + consent);
    }

    /**
     * The value under key when it is of the given type, else defaultValue (also for a missing key
     * or a null value).
     */
    public static <T> T getConfigValue(Map<String, Object> settings, String key, T defaultValue,
                                       Class<T> type) {
        Object value = settings.get(key);
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        return defaultValue;
    }

    public String getUserId() {
        return userId;
    }

    /** SDK side: hands in the user id. */
    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, getNetworkName() + " setUserId " + userId);
    }
}
