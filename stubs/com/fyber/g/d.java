// Stand-in for the Fyber SDK's offer wall requester: no ads to serve, nothing sent anywhere. A
// request is kept as the static "last requester" and logged (tag "Fyber"); only a test answers it
// through answerIntent / answerNotAvailable / answerError.
package com.fyber.g;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fyber.ads.b_2;

public class d {
    private static final String TAG = "Fyber";

    private static d lastRequester;

    private final f callback;
    private Context context;

    private d(f callback) {
        this.callback = callback;
    }

    public static d a(f callback) {
        return new d(callback);
    }

    /** Sends the request: it only becomes the last requester. */
    public void a(Context context) {
        this.context = context;
        lastRequester = this;
        Log.d(TAG, "offer wall request");
    }

    // ---- test hooks: a test plays the Fyber service ----

    /** The last requester whose request was sent, or null. */
    public static d getLastRequester() {
        return lastRequester;
    }

    public static void reset() {
        lastRequester = null;
    }

    public Context getContext() {
        return context;
    }

    public void answerIntent(Intent intent) {
        Log.d(TAG, "offer wall answerIntent " + intent);
        callback.a(intent);
    }

    public void answerNotAvailable() {
        Log.d(TAG, "offer wall answerNotAvailable");
        callback.a(b_2.OFFER_WALL);
    }

    public void answerError(String description) {
        Log.d(TAG, "offer wall answerError " + description);
        callback.a(new g(description));
    }
}
