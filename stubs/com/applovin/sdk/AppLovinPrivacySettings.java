// Stand-in for the AppLovin SDK's privacy settings: keeps the consent flag and logs it (tag
// "AppLovin"); nothing sent anywhere.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinPrivacySettings {
    private static final String TAG = "AppLovin";

    private static Boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
        Log.d(TAG, "setHasUserConsent " + consent);
    }

    // ---- test hooks ----

    /** The consent last set, or null when never set. */
    public static Boolean getHasUserConsent() {
        return hasUserConsent;
    }

    public static void reset() {
        hasUserConsent = null;
    }
}
