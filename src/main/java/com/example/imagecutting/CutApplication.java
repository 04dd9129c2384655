/*
 * Runs AppInitializer with the application context once per process, before any activity is
 * created.
 */
package com.example.imagecutting;

import android.app.Application;

import com.github.cm.app.AppInitializer;

public class CutApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.initialize(this.getApplicationContext());

    }
}
