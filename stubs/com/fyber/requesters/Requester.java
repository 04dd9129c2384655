// Stand-in for what the Fyber SDK's ad requesters share: no ads to serve, nothing sent anywhere.
// It keeps the request's callback; only a test answers it through answerIntent /
// answerNotAvailable / answerError. Logs under tag "Fyber".
package com.fyber.requesters;

import android.content.Intent;
import android.util.Log;

import com.fyber.ads.AdFormat;

abstract class Requester {
    static final String TAG = "Fyber";

    private final RequestCallback callback;
    private final AdFormat format;

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    // ---- test hooks: a test plays the Fyber service ----

    public void answerIntent(Intent intent) {
        Log.d(TAG, format + " answerIntent " + intent);
        callback.onAdAvailable(intent);
    }

    public void answerNotAvailable() {
        Log.d(TAG, format + " answerNotAvailable");
        callback.onAdNotAvailable(format);
    }

    public void answerError(String description) {
        Log.d(TAG, format + " answerError " + description);
        callback.onRequestError(new RequestError(description));
    }
}
