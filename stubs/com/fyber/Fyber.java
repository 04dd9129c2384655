// Stand-in for the Fyber SDK's start builder (app id, activity, security token): nothing is sent
// anywhere; it keeps what it is handed and logs it (tag "Fyber").
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    private static final String TAG = "Fyber";

    private static Fyber last;

    private final String appId;
    private String securityToken;
    private boolean started;

    private Fyber(String appId) {
        this.appId = appId;
    }

    /** Starts building the SDK start for this app id. */
    public static Fyber with(String appId, Activity activity) {
        Log.d(TAG, "with appId=" + appId);
        return new Fyber(appId);
    }

    /** Sets the security token. */
    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        Log.d(TAG, "securityToken=" + securityToken);
        return this;
    }

    /** Starts the SDK: only marks it started. */
    public Fyber start() {
        started = true;
        last = this;
        Log.d(TAG, "start appId=" + appId + " securityToken=" + securityToken);
        return this;
    }

    // ---- test hooks ----

    /** The last builder whose start() was called, or null. */
    public static Fyber getLast() {
        return last;
    }

    public static void reset() {
        last = null;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public boolean isStarted() {
        return started;
    }
}
