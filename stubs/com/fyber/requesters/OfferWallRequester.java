// Stand-in for the Fyber SDK's offer wall requester: no ads to serve, nothing sent anywhere. A
// request is kept as the static "last requester" and logged (tag "Fyber"); a test answers it (Requester).
package com.fyber.requesters;

import android.content.Context;
import android.util.Log;

import com.fyber.ads.AdFormat;

public class OfferWallRequester extends Requester {
    private static OfferWallRequester lastRequester;

    private OfferWallRequester(RequestCallback callback) {
        super(callback, AdFormat.OFFER_WALL);
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    /** Sends the request: it only becomes the last requester. */
    public void request(Context context) {
        lastRequester = this;
        Log.d(TAG, "offer wall request");
    }

    // ---- test hooks: a test plays the Fyber service ----

    /** The last requester whose request was sent, or null. */
    public static OfferWallRequester getLastRequester() {
        return lastRequester;
    }

    public static void reset() {
        lastRequester = null;
    }
}
