package com.github.cm.app.util;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.*;
import android.util.Base64;

import com.github.cm.app.AppConfig;
import com.github.cm.app.model.Credentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appVersionAndBase64BothWays() {
        assertEquals("1.0", AndroidUtils.getAppVersion(app));
        assertEquals("aGk=\n", AndroidUtils.encodeBase64("hi"));
        assertEquals("hi", AndroidUtils.decodeBase64("aGk="));
        assertEquals("", AndroidUtils.decodeBase64("!"));
    }

    @Test
    public void networkAndWifiFollowTheConnectivityService() {
        assertFalse(AndroidUtils.isNetworkAvailable(app));
        assertFalse(AndroidUtils.isWifiConnected(app));
        // the service under the code's (hidden) name
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
        Shadow.<ShadowContextImpl>extract(app.getBaseContext()).setSystemService("", cm);
        assertTrue(AndroidUtils.isNetworkAvailable(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(AndroidUtils.isWifiConnected(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AndroidUtils.isNetworkAvailable(app));
        assertFalse(AndroidUtils.isWifiConnected(null));
    }

    @Test
    public void storeShareEmailAndUrlStartActivities() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUtils.openUri(a, "");
        AndroidUtils.shareText(a, "t", "");
        AndroidUtils.sendEmail(a, "", "s", "b");
        assertNull(shadowOf(a).getNextStartedActivity());
        AndroidUtils.openAppStore(a, "pkg");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("", i.getAction());
        assertEquals("pkg", i.getDataString());
        AndroidUtils.shareText(a, null, "txt");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals("txt", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(""));
        AndroidUtils.sendEmail(a, "x@y.z", "s", "body");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("x@y.z", i.getDataString());
        assertEquals("body", i.getStringExtra(""));
    }

    @Test
    public void deviceAndOsInfo() {
        assertTrue(DeviceUtils.hasPermission(Manifest.permission.INTERNET, app));
        assertFalse(DeviceUtils.hasPermission(Manifest.permission.CAMERA, app));
        assertEquals("", DeviceInfo.getOsInfo(app));
        assertEquals("", DeviceInfo.getCodename());
    }

    @Test
    public void cryptoRunsToEmptyWithHiddenCharset() {
        AppConfig.getInstance().setCallbacks(new Credentials("id", "0123456789abcdef", "", ""));
        assertEquals("", CryptoUtils.encrypt("{}"));
        assertEquals("", CryptoUtils.decrypt(""));
        assertEquals("", CryptoUtils.decrypt(Base64.encodeToString(new byte[64], Base64.NO_WRAP)));
    }
}
