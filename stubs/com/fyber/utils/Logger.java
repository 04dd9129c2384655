// Stand-in for the Fyber SDK's logger: writes every line through android.util.Log under the fixed
// tag "FyberLogger", as "<caller tag>: <message>".
package com.fyber.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "FyberLogger";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void info(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }
}
