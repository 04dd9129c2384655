// Stand-in for the AppLovin SDK's entry point: nothing sent anywhere. One shared instance holds
// the settings it was handed and the ad service; calls are logged under tag "AppLovin".
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovin";

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();
    private AppLovinSdkSettings settings;

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        Log.d(TAG, "initializeSdk");
    }

    /** The shared instance; it keeps the settings of the latest call. */
    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        instance.settings = settings;
        Log.d(TAG, "getInstance verboseLogging="
                + (settings != null && settings.isVerboseLoggingEnabled()));
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    // ---- test hooks ----

    /** The shared instance, or null before getInstance. */
    public static AppLovinSdk getLastInstance() {
        return instance;
    }

    public static void reset() {
        instance = null;
    }
}
