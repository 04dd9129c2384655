// Stand-in for the Fyber SDK's rewarded video requester: no ads to serve, nothing sent anywhere.
// It keeps its custom parameters; a request is kept as the static "last requester" and logged
// (tag "Fyber"); a test answers it (Requester).
package com.fyber.requesters;

import android.content.Context;
import android.util.Log;

import com.fyber.ads.AdFormat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RewardedVideoRequester extends Requester {
    private static RewardedVideoRequester lastRequester;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private RewardedVideoRequester(RequestCallback callback) {
        super(callback, AdFormat.REWARDED_VIDEO);
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /** Adds a custom request parameter. */
    public RewardedVideoRequester addParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Sends the request: it only becomes the last requester. */
    public void request(Context context) {
        lastRequester = this;
        Log.d(TAG, "rewarded video request params=" + params);
    }

    // ---- test hooks: a test plays the Fyber service ----

    /** The last requester whose request was sent, or null. */
    public static RewardedVideoRequester getLastRequester() {
        return lastRequester;
    }

    public static void reset() {
        lastRequester = null;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
