package com.github.cm.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.github.cm.app.ui.WebActivity;

public class AppLauncher {

    /**
     * Opens the web page when R.string.web_page_url names one, else the given activity; then
     * finishes the caller.
     */
    public void start(Activity activity, Class<? extends Activity> fallback) {
        String url = activity.getString(R.string.web_page_url);
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            intent = new Intent(activity, fallback);
        } else {
            intent = new Intent(activity, WebActivity.class);
            intent.putExtra(WebActivity.EXTRA_URL, url);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
