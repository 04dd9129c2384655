// Stand-in for the AppLovin SDK's ad service: no ads to serve, nothing sent anywhere. It keeps the
// listener of the open load (tag "AppLovin" logs), and a test answers it with deliverAd() or
// failLoad(code). A delivered ad stays ready until an interstitial dialog shows it.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinAdService {
    private static final String TAG = "AppLovin";

    private AppLovinAdLoadListener loadListener;
    private AppLovinAd readyAd;

    public AppLovinAdService() {
    }

    /** Opens a load; it stays open until a test answers it. */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        loadListener = listener;
        Log.d(TAG, "loadNextAd " + size);
    }

    /** An ad delivered and not yet shown, or null. */
    public AppLovinAd getReadyAd() {
        return readyAd;
    }

    /** Hands the ready ad to a display, which uses it up; null when none is ready. */
    public AppLovinAd takeReadyAd() {
        AppLovinAd ad = readyAd;
        readyAd = null;
        return ad;
    }

    // ---- test hooks: a test plays the AppLovin service ----

    /** An ad arrives: it becomes ready, and the open load (if any) is told adReceived. */
    public AppLovinAd deliverAd() {
        AppLovinAd ad = new AppLovinAd() {
            @Override
            public String toString() {
                return "AppLovinAd(interstitial)";
            }
        };
        readyAd = ad;
        Log.d(TAG, "deliverAd");
        AppLovinAdLoadListener listener = loadListener;
        loadListener = null;
        if (listener != null) {
            listener.adReceived(ad);
        }
        return ad;
    }

    /** The open load (if any) fails with this code (204 = no fill). */
    public void failLoad(int code) {
        Log.d(TAG, "failLoad " + code);
        AppLovinAdLoadListener listener = loadListener;
        loadListener = null;
        if (listener != null) {
            listener.failedToReceiveAd(code);
        }
    }
}
