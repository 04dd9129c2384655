// Stand-in for the Tapjoy SDK's placement: no ads to serve, nothing sent anywhere. It keeps its
// name, listener and mediation info, logs each call (tag "Tapjoy"), and answers a request only
// when a test plays the service through answerRequest / failRequest / contentLoaded / dismiss.
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
    private static final String TAG = "Tapjoy";

    private final String name;
    private final TJPlacementListener listener;
    private String mediationName;
    private String adapterVersion;
    private boolean contentAvailable;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
        Log.d(TAG, "placement " + name + " setMediationName " + mediationName);
    }

    public String getMediationName() {
        return mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
        Log.d(TAG, "placement " + name + " setAdapterVersion " + adapterVersion);
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    /** Sends nothing: the request stays open until a test answers it. */
    public void requestContent() {
        contentAvailable = false;
        contentReady = false;
        Log.d(TAG, "placement " + name + " requestContent");
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Shows content only when a test made it ready (contentLoaded); it is then used up. */
    public void showContent() {
        if (!contentReady) {
            Log.d(TAG, "placement " + name + " showContent: no content ready");
            return;
        }
        contentReady = false;
        contentAvailable = false;
        Log.d(TAG, "placement " + name + " showContent");
        if (listener != null) {
            listener.onContentShow(this);
        }
    }

    // ---- test hooks: a test plays the Tapjoy service ----

    /** The service answers the request: content available or not (onRequestSuccess). */
    public void answerRequest(boolean contentAvailable) {
        this.contentAvailable = contentAvailable;
        this.contentReady = false;
        Log.d(TAG, "placement " + name + " answerRequest contentAvailable=" + contentAvailable);
        if (listener != null) {
            listener.onRequestSuccess(this);
        }
    }

    /** The service fails the request (onRequestFailure). */
    public void failRequest(TJError error) {
        contentAvailable = false;
        contentReady = false;
        Log.d(TAG, "placement " + name + " failRequest " + (error == null ? null : error.message));
        if (listener != null) {
            listener.onRequestFailure(this, error);
        }
    }

    /** The content has been loaded and is ready to show (onContentReady). */
    public void contentLoaded() {
        contentAvailable = true;
        contentReady = true;
        Log.d(TAG, "placement " + name + " contentLoaded");
        if (listener != null) {
            listener.onContentReady(this);
        }
    }

    /** The user closes the shown content (onContentDismiss). */
    public void dismiss() {
        Log.d(TAG, "placement " + name + " dismiss");
        if (listener != null) {
            listener.onContentDismiss(this);
        }
    }
}
