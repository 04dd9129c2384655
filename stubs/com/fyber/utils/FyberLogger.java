// Stand-in for the Fyber SDK's logging switch: logs it (tag "Fyber"); it does not silence the
// other stand-ins.
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {
    private static final String TAG = "Fyber";

    private FyberLogger() {
    }

    public static void enableLogging(boolean enable) {
        Log.d(TAG, "logging enabled=" + enable);
    }
}
