/*
 * Static helpers over Android platform services: reading the app version, Base64 conversion of
 * text, launching view, share and email intents from an Activity, and querying connectivity. The
 * intent launchers return early on a null activity or empty target and catch launch failures, so a
 * device with no matching app logs a stack trace instead of crashing.
 */
package com.github.cm.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.github.cm.app.StringDecoder;

public class AndroidUtils {

    private final static String logTag = StringDecoder.decode("");

    public static String getAppVersion(Context context) {
        try {
            // A NameNotFoundException is logged and falls through to the fixed string returned
            // below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(logTag, e.getMessage(), e);
        }

        return StringDecoder.decode("");
    }

    public static String encodeBase64(String source) {
        try {
            // Flag 0 is Base64.DEFAULT, which inserts line breaks in long output; both directions
            // use the platform default charset, and any failure, including a null source, yields
            // "".
            byte[] bytes = Base64.encode(source.getBytes(), 0);
            return new String(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String decodeBase64(String source) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught, giving "".
            byte[] bytes = Base64.decode(source, 0);
            return new String(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static void openAppStore(Activity activity, String packageName) {
        // The package name is appended unchecked to a fixed prefix, and openUri does the launch
        // and its guards.
        String url = StringDecoder.decode("") + packageName;
        openUri(activity, url);
    }

    public static void openUri(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // startActivity throws ActivityNotFoundException when nothing can handle the intent;
            // the catch swallows it.
            Intent browserIntent = new Intent(StringDecoder.decode(""));
            browserIntent.setData(Uri.parse(url));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String buildStoreUrl(String packageName) {
        return StringDecoder.decode("") + packageName;
    }

    public static void shareText(Activity activity, String title, String text) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            // An empty title is replaced by a fixed chooser title.
            title = StringDecoder.decode("");
        }

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(StringDecoder.decode(""));

            sendIntent.putExtra(StringDecoder.decode(""), text);
            sendIntent.setType(StringDecoder.decode(""));

            // createChooser makes the user pick the receiving app on each share.
            activity.startActivity(Intent.createChooser(sendIntent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEmail(Activity activity, String recipient, String subject, String content) {
        if (activity == null || TextUtils.isEmpty(recipient)) {
            return;
        }

        // Only the recipient is checked; a null subject or content is put into the extras as is.
        Intent emailIntent = new Intent(StringDecoder.decode(""));
        emailIntent.setData(Uri.parse(StringDecoder.decode("") + recipient));
        emailIntent.putExtra(StringDecoder.decode(""), subject);
        emailIntent.putExtra(StringDecoder.decode(""), content);
        try {
            activity.startActivity(emailIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike the other launchers, a failure here also shows a short toast to the user.
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        // Going through getApplicationContext means a null context throws here, unlike
        // isWifiConnected, which returns false.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().
                getSystemService(StringDecoder.decode(""));

        if (connectivityManager == null)
            return false;

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available, which can hold
        // before it is fully connected.
        return !(info == null || !info.isAvailable());
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));

        if (connManager == null)
            return false;

        // Asks for the Wi-Fi network type directly, so the answer reflects Wi-Fi even when another
        // network is active; no Wi-Fi info gives false.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null) {
            return wifiInfo.isConnected();
        }

        return false;
    }
}
