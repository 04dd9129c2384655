// Stand-in for the Fyber SDK's interstitial adapter base: no ads served, nothing sent anywhere.
// The SDK side hands in context data (setContextData) and calls requestAd(context) -> load and
// showAd(activity) -> show. Every report is logged under tag "FyberMediation" as
// "<network> interstitial <event>", e.g. "Tapjoy interstitial setAdError: no_placement_id".
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fyber.mediation.MediationAdapter;

import java.util.Collections;
import java.util.Map;

public abstract class InterstitialAdapter<T extends MediationAdapter> {
    private static final String TAG = "FyberMediation";

    protected final T adapter;
    private Map<String, String> contextData = Collections.emptyMap();

    public InterstitialAdapter(T adapter) {
        this.adapter = adapter;
    }

    protected abstract void load(Context context);

    protected abstract void show(Activity activity);

    // ---- SDK side entry points ----

    public void setContextData(Map<String, String> contextData) {
        this.contextData = contextData == null ? Collections.<String, String>emptyMap() : contextData;
    }

    public void requestAd(Context context) {
        report("requestAd");
        load(context);
    }

    public void showAd(Activity activity) {
        report("showAd");
        show(activity);
    }

    /** The context data the SDK handed in; never null. */
    public Map<String, String> getContextData() {
        return contextData;
    }

    // ---- reports to the SDK ----

    protected void setAdAvailable() {
        report("setAdAvailable");
    }

    protected void setAdNotAvailable() {
        report("setAdNotAvailable");
    }

    protected void setAdError(String message) {
        report("setAdError: " + message);
    }

    protected void showError(String message) {
        report("showError: " + message);
    }

    protected void interstitialShown() {
        report("interstitialShown");
    }

    protected void interstitialClosed() {
        report("interstitialClosed");
    }

    protected void interstitialClicked() {
        report("interstitialClicked");
    }

    private void report(String event) {
        String network = adapter == null ? "unknown" : adapter.getNetworkName();
        Log.i(TAG, network + " interstitial " + event);
    }
}
