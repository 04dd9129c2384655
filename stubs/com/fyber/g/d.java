// Stand-in for the Fyber SDK's offer wall requester: no ads to serve, nothing sent anywhere. A
// request is kept as the static "last requester" and logged (tag "Fyber"); a test answers it (Requester).
package com.fyber.g;

import android.content.Context;
import android.util.Log;

import com.fyber.ads.b_2;

public class d extends Requester {
    private static d lastRequester;

    private d(f callback) {
        super(callback, b_2.OFFER_WALL);
    }

    public static d a(f callback) {
        return new d(callback);
    }

    /** Sends the request: it only becomes the last requester. */
    public void a(Context context) {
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
}
