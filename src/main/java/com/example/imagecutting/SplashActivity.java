/*
 * Shows the splash layout, then starts an AppLauncher, passing it this activity and the
 * MainActivity class as the screen to open.
 */
package com.example.imagecutting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.github.cm.app.AppLauncher;

/**
 * @Description: 启动界面
 */

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        AppLauncher appLauncher = new AppLauncher();
        appLauncher.start(this, MainActivity.class);
    }

}
