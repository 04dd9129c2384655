// Stand-in for the Fyber SDK's logging switch: logs it (tag "Fyber"); it does not silence the
// other stand-ins.
package com.fyber.utils;

import android.util.Log;

public final class a_2 {
    private static final String TAG = "Fyber";

    private a_2() {
    }

    public static void a(boolean enable) {
        Log.d(TAG, "logging enabled=" + enable);
    }
}
