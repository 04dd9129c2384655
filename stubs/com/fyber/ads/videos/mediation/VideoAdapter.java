// Stand-in for the Fyber SDK's rewarded video adapter base: no ads served, nothing sent anywhere.
// The SDK side hands in context data (setContextData) and calls requestAd(context) -> load and
// showAd(activity) -> show. Every report is logged under tag "FyberMediation" as
// "<network> video <event>", e.g. "AppLovin video sendValidationEvent: Success".
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fyber.mediation.MediationAdapter;

import java.util.Collections;
import java.util.Map;

public abstract class VideoAdapter<T extends MediationAdapter> {
    private static final String TAG = "FyberMediation";

    protected final T adapter;
    private Map<String, String> contextData = Collections.emptyMap();

    public VideoAdapter(T adapter) {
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

    protected void sendValidationEvent(ValidationResult result) {
        report("sendValidationEvent: " + result);
    }

    protected void notifyVideoStarted() {
        report("notifyVideoStarted");
    }

    protected void notifyVideoError() {
        report("notifyVideoError");
    }

    protected void notifyVideoClosed() {
        report("notifyVideoClosed");
    }

    protected void notifyVideoCompleted() {
        report("notifyVideoCompleted");
    }

    private void report(String event) {
        String network = adapter == null ? "unknown" : adapter.getNetworkName();
        Log.i(TAG, network + " video " + event);
    }
}
