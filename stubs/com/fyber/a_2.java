// Stand-in for the Fyber SDK's start builder (app id, activity, security token): nothing is sent
// anywhere; it keeps what it is handed and logs it (tag "Fyber").
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    private static final String TAG = "Fyber";

    private static a_2 last;

    private final String appId;
    private String securityToken;
    private boolean started;

    private a_2(String appId) {
        this.appId = appId;
    }

    /** Starts building the SDK start for this app id. */
    public static a_2 a(String appId, Activity activity) {
        Log.d(TAG, "with appId=" + appId);
        return new a_2(appId);
    }

    /** Sets the security token. */
    public a_2 b(String securityToken) {
        this.securityToken = securityToken;
        Log.d(TAG, "securityToken=" + securityToken);
        return this;
    }

    /** Starts the SDK: only marks it started. */
    public a_2 b() {
        started = true;
        last = this;
        Log.d(TAG, "start appId=" + appId + " securityToken=" + securityToken);
        return this;
    }

    // ---- test hooks ----

    /** The last builder whose start b() was called, or null. */
    public static a_2 getLast() {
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
