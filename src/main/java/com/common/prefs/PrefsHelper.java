/*
 * Writes one long into the app's default shared preferences; apply() updates memory at once and
 * saves to disk in the background.
 */
package com.common.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PrefsHelper {

    private PrefsHelper() {
    }

    public static void saveLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(key, value)
                .apply();
    }
}
