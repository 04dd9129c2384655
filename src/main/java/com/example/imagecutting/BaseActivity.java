/*
 * Makes the status bar translucent on API 19 and later before inflating a layout by resource ID,
 * so screens using this base can draw content underneath it.
 */
package com.example.imagecutting;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class BaseActivity extends Activity {
    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.setContentView(layoutResID);
    }
}
