// Stand-in for the Fyber SDK's rewarded video requester: no ads to serve, nothing sent anywhere.
// It keeps its custom parameters; a request is kept as the static "last requester" and logged
// (tag "Fyber"); a test answers it (Requester).
package com.fyber.g;

import android.content.Context;
import android.util.Log;

import com.fyber.ads.b_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class i extends Requester {
    private static i lastRequester;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private i(f callback) {
        super(callback, b_2.REWARDED_VIDEO);
    }

    public static i a(f callback) {
        return new i(callback);
    }

    /** Adds a custom request parameter. */
    public i a(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Sends the request: it only becomes the last requester. */
    public void a(Context context) {
        lastRequester = this;
        Log.d(TAG, "rewarded video request params=" + params);
    }

    // ---- test hooks: a test plays the Fyber service ----

    /** The last requester whose request was sent, or null. */
    public static i getLastRequester() {
        return lastRequester;
    }

    public static void reset() {
        lastRequester = null;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
