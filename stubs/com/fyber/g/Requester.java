// Stand-in for what the Fyber SDK's ad requesters share: no ads to serve, nothing sent anywhere.
// It keeps the request's callback; only a test answers it through answerIntent /
// answerNotAvailable / answerError. Logs under tag "Fyber".
package com.fyber.g;

import android.content.Intent;
import android.util.Log;

import com.fyber.ads.b_2;

abstract class Requester {
    static final String TAG = "Fyber";

    private final f callback;
    private final b_2 format;

    Requester(f callback, b_2 format) {
        this.callback = callback;
        this.format = format;
    }

    // ---- test hooks: a test plays the Fyber service ----

    public void answerIntent(Intent intent) {
        Log.d(TAG, format + " answerIntent " + intent);
        callback.a(intent);
    }

    public void answerNotAvailable() {
        Log.d(TAG, format + " answerNotAvailable");
        callback.a(format);
    }

    public void answerError(String description) {
        Log.d(TAG, format + " answerError " + description);
        callback.a(new g(description));
    }
}
