package com.github.cm.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fyber.g.d;
import com.fyber.g.i;
import com.github.cm.app.ads.BillingManager;
import com.github.cm.app.bridge.JsBridgeHandlers;
import com.github.cm.app.bridge.JsBridgeMethod;
import com.github.cm.app.ui.DialogForFb;
import com.github.cm.app.ui.WebActivity;
import com.kochava.base.Tracker;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    static final String URL = "http://localhost/page";
    WebActivity a;
    ActivityController<WebActivity> c;
    Intent in;
    int n;

    /** Plays a set page setting. */
    public static class Host extends Activity {
        @Override
        public Resources getResources() {
            final Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.web_page_url ? URL : r.getString(id);
                }
            };
        }
    }

    @Before
    public void setUp() {
        Tapjoy.reset();
        d.reset();
        i.reset();
        com.fyber.a_2.reset();
        Tracker.reset();
        Activity h = Robolectric.buildActivity(Host.class).get();
        new AppLauncher().start(h, Activity.class);
        in = shadowOf(h).getNextStartedActivity();
        a = (c = Robolectric.buildActivity(WebActivity.class, in).setup()).get();
    }

    @After
    public void tearDown() {
        c.destroy();
    }

    static JSONObject o(String k, Object v) throws Exception {
        return new JSONObject().put(k, v);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's answer to its last call, null if none yet. */
    JSONObject answer() throws Exception {
        String js = shadowOf(a.getWebView()).getLastEvaluatedJavascript();
        if (js == null || !js.contains("\"responseId\":\"cb" + n + "\"")) return null;
        return new JSONObject(new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')))
                .getString("responseData"));
    }

    JSONObject call(String name, Object payload) throws Exception {
        a.getWebView().postMessage(new JSONObject().put("handlerName", name).put("data", payload)
                .put("callbackId", "cb" + ++n).toString());
        idle();
        return answer();
    }

    JSONObject page(String name, Object data) throws Exception {
        return call(name, o("message", "r").put("data", data));
    }

    JSONObject data(String name, Object data) throws Exception {
        return page(name, data).getJSONObject("data");
    }

    @Test
    public void launcherOpensPageRegistersHandlersStartsAdsAndBilling() throws Exception {
        assertEquals(WebActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(URL, shadowOf(a.getWebView()).getLastLoadedUrl());
        assertTrue(com.fyber.a_2.getLast().isStarted());
        assertEquals(2, Tapjoy.getPlacements().size());
        assertNotNull(d.getLastRequester());
        assertNotNull(i.getLastRequester());
        assertTrue(ShadowLog.getLogsForTag("IabBilling").toString().contains("initialize"));
        for (Method m : JsBridgeHandlers.class.getDeclaredMethods()) {
            JsBridgeMethod b = m.getAnnotation(JsBridgeMethod.class);
            if (b != null) call(b.name(), null);
        }
        call("setUserId", null);
        call("trackEvent", null);
        assertFalse(ShadowLog.getLogsForTag("WVJBWebView").toString().contains("no handler"));
    }

    @Test
    public void hmacHashDataAnswersHmacOfDataWithKey() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("k".getBytes(), "HmacSHA256"));
        assertEquals(String.format("%064x", new BigInteger(1, mac.doFinal("k".getBytes()))),
                data("HmacHashData", o("", "k")).getString(""));
    }

    @Test
    public void throwingHandlerAnswersErrorResponse() throws Exception {
        assertEquals("{\"success\":false,\"requestId\":\"r\",\"handlerName\":\"\",\"message\":\"Empty key\"}",
                page("HmacHashData", new JSONObject()).toString());
    }

    @Test
    public void cookiesOfUrlAreReadThenCleared() throws Exception {
        CookieManager.getInstance().setCookie("http://h/", "a=1");
        CookieManager.getInstance().setCookie("http://h/", "b=2");
        JSONObject q = o("url", "http://h/");
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", data("GetCookiesForUrl", q).toString());
        assertTrue(page("ClearCookiesForUrl", null).getBoolean("success"));
        assertEquals(0, data("GetCookiesForUrl", q).length());
    }

    @Test
    public void storageKeepsSessionReadsAndRemovesIt() throws Exception {
        String s = o(AppConfig.KEY_USER_ID, "u1").toString();
        assertTrue(page("SetStorage", o("", s)).getBoolean("success"));
        assertEquals("u1", AppConfig.getInstance().getUserId());
        AppConfig.getInstance().setContext(a.getApplicationContext());
        assertEquals("u1", AppConfig.getInstance().getUserId());
        assertEquals(s, data("GetStorage", null).getString(""));
        assertTrue(page("removeStorage", null).getBoolean("success"));
        assertEquals("", data("GetStorage", null).getString(""));
    }

    @Test
    public void deviceInfoAnswersAppNameLastUnderHiddenKey() throws Exception {
        assertEquals(o("", a.getString(R.string.app_name)).toString(), data("GetDeviceInfo", null).toString());
    }

    @Test
    public void configHandlersKeepCredentialsAndAnswerConfigAndProducts() throws Exception {
        assertTrue(page("InitializeConfig", o("", "s")).getBoolean("success"));
        assertEquals("s", AppConfig.getInstance().getAppKey());
        assertEquals("{\"\":[\"\",\"\",\"\",\"\",\"\",\"\",\"\"]}", data("GetConfigInfo", null).toString());
        assertEquals(0, data("GetSKProducts", null).length());
    }

    @Test
    public void showAdAnswersReadinessAndAsksForAdTapjoyPlacementShowsContent() throws Exception {
        i first = i.getLastRequester();
        assertFalse(page("ShowAd", new JSONObject()).getBoolean("success"));
        assertNotSame(first, i.getLastRequester());
        Intent ad = new Intent("ad");
        i.getLastRequester().answerIntent(ad);
        assertTrue(page("ShowAd", new JSONObject()).getBoolean("success"));
        i.getLastRequester().answerIntent(ad);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertSame(ad, r.intent);
        TJPlacement p = Tapjoy.getPlacements().get(0);
        p.contentLoaded();
        assertNull(page("TapjoyPlacement", null));
        assertFalse(p.isContentReady());
    }

    @Test
    public void appStoreShareEmailAndUrlStartTheirIntents() throws Exception {
        ShadowActivity s = shadowOf(a);
        page("OpenAppStore", null);
        Intent t = s.getNextStartedActivity();
        assertEquals("", t.getAction());
        assertEquals(a.getPackageName(), t.getDataString());
        page("OpenShare", o("", "hi"));
        t = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", t.getStringExtra(""));
        assertTrue(page("SendEmail", o("", "m")).getBoolean("success"));
        t = s.getNextStartedActivity();
        assertEquals("m", t.getDataString());
        assertEquals("m", t.getStringExtra(""));
        assertTrue(page("OpenUrl", o("", "http://x/")).getBoolean("success"));
        assertEquals("http://x/", s.getNextStartedActivity().getDataString());
    }

    @Test
    public void commonWebViewOpensOnUrlClosesOnSuccessUrlEmptyUrlAnswersError() throws Exception {
        JSONArray u = new JSONArray().put("http://ok");
        assertNull(page("ShowCommonWebView", o("", u)));
        DialogForFb f = (DialogForFb) a.getSupportFragmentManager().findFragmentByTag("");
        WebView w = (WebView) f.getView();
        assertEquals(u.toString(), shadowOf(w).getLastLoadedUrl());
        shadowOf(w).getWebViewClient().onPageStarted(w, "http://ok/x", null);
        idle();
        assertFalse(f.isAdded());
        assertFalse(page("ShowCommonWebView", o("", "")).getBoolean("success"));
    }

    @Test
    public void paypalPurchaseGoesThroughBillingAndUnpaidAnswersNoSuccess() throws Exception {
        assertNull(call("PurchaseByPaypal", o("message", "r").put("extras", o("", "sku"))));
        assertEquals("", ShadowToast.getTextOfLatestToast());
        Field f = WebActivity.class.getDeclaredField("billingManager");
        f.setAccessible(true);
        ((BillingManager) f.get(a)).a("sku", new TransactionDetails(new PurchaseInfo("{\"productId\":\"sku\"}", "")));
        for (int k = 0; k < 200 && answer() == null; k++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("{\"success\":false,\"requestId\":\"r\"}", answer().toString());
    }

    @Test
    public void setUserIdAndTrackEventAnswerAndHandOver() throws Exception {
        JSONObject u = o("", "u7");
        assertEquals("{\"success\":true,\"requestId\":" + JSONObject.quote(u.toString()) + "}",
                call("setUserId", o("", u)).toString());
        assertEquals("u7", Tapjoy.getUserId());
        assertTrue(call("trackEvent", o("", o("", "ev"))).getBoolean("success"));
        assertEquals("eventName=ev eventType=-1 name=null price=null contentType=ev description=ev contentId=ev",
                Tracker.getSentEvents().get(0).toString());
    }
}
