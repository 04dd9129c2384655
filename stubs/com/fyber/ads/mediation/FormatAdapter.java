// Stand-in for the Fyber SDK's common base of the interstitial and video adapters: no ads served,
// nothing sent anywhere. The SDK side hands in context data (setContextData) and calls
// requestAd(context) -> load and showAd(activity) -> show. Every report is logged under tag
// "FyberMediation" as "<network> <format> <event>", e.g. "Tapjoy interstitial setAdError: no_placement_id".
package com.fyber.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fyber.mediation.MediationAdapter;

import java.util.Collections;
import java.util.Map;

public abstract class FormatAdapter<T extends MediationAdapter> {
    private static final String TAG = "FyberMediation";

    protected final T adapter;
    private final String format;
    private Map<String, String> contextData = Collections.emptyMap();

    protected FormatAdapter(T adapter, String format) {
        this.adapter = adapter;
        this.format = format;
    }

    protected abstract void load(Context context);

    protected abstract void show(Activity activity);

    // ---- SDK side entry points ----

    public void setContextData(Map<String, String> contextData) {
        this.contextData = contextData;
    }

    public void requestAd(Context context) {
        report("requestAd");
        load(context);
    }

    public void showAd(Activity activity) {
        report("showAd");
        show(activity);
    }

    /** The context data the SDK handed in; empty until it hands some. */
    public Map<String, String> getContextData() {
        return contextData;
    }

    protected void report(String event) {
        String network = adapter.getNetworkName();
        Log.i(TAG, network + " " + format + " " + event);
    }
}
