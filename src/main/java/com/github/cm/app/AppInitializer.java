/*
 * Sets the context on AppConfig before starting analytics and the session, so anything that reads
 * AppConfig's context afterwards finds it set.
 */
package com.github.cm.app;

import android.content.Context;

import com.github.cm.app.ads.AnalyticsTracker;
import com.github.cm.app.ads.SessionTracker;

public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Called once per process by the application.
     */
    public static void initialize(Context context) {
        AppConfig.getInstance().setContext(context);
        AnalyticsTracker.initTracker(context);
        SessionTracker.startSession(context);
    }
}
