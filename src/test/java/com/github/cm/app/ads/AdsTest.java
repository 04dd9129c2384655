package com.github.cm.app.ads;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.*;
import com.fyber.g.*;
import com.github.cm.app.*;
import com.github.cm.app.service.SessionCookieStore;
import com.github.cm.app.ui.WebActivity;
import com.kochava.base.Tracker;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebActivity> ctl;
    private WebActivity act;
    private final StringBuilder out = new StringBuilder();
    private final BillingManager.BillingListener rec = new BillingManager.BillingListener() {
        public void onSuccess(int coins) { out.append(coins); }
        public void onFailure() { out.append('F'); }
    };

    @Before
    public void setUp() {
        Tapjoy.reset(); com.fyber.a_2.reset(); d.reset(); i.reset(); Tracker.reset();
        AppInitializer.initialize(app);
        SessionCookieStore.getInstance().saveCookie("{\"token\":\"t\",\"userId\":\"u\"}");
        AppConfig.getInstance().refreshUserId();
        ctl = Robolectric.buildActivity(WebActivity.class).setup();
        act = ctl.get();
    }

    @After
    public void tearDown() {
        if (!act.isDestroyed()) ctl.destroy();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
        return l.get(l.size() - 1).msg;
    }

    private JSONObject call(String handler, String data) throws Exception {
        act.getWebView().postMessage("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb1\"}");
        idle();
        String js = shadowOf(act.getWebView()).getLastEvaluatedJavascript();
        return js == null ? null : new JSONObject(new JSONObject(
                js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getString("responseData"));
    }

    private static TransactionDetails bought() {
        return new TransactionDetails(new PurchaseInfo("{\"productId\":\"sku1\"}", "sig"));
    }

    @Test
    public void initStartsFyberAndPlacements() {
        assertEquals(act.getString(R.string.fyber_app_id), com.fyber.a_2.getLast().getAppId());
        assertEquals(act.getString(R.string.fyber_token), com.fyber.a_2.getLast().getSecurityToken());
        assertEquals("tcom.example.imagecuttingu", i.getLastRequester().getParams().get(""));
        assertNotNull(d.getLastRequester());
        TJPlacement shown = Tapjoy.getPlacements().get(1);
        shown.contentLoaded();
        assertFalse(shown.isContentReady());
    }

    @Test
    public void interstitialShowsReadyElseAsksAgain() {
        TJPlacement p = Tapjoy.getPlacements().get(0);
        p.answerRequest(true);
        act.requestTapjoyPlacement();
        assertFalse(p.isContentAvailable());
        assertEquals(1, ShadowToast.shownToastCount());
        p.contentLoaded();
        act.requestTapjoyPlacement();
        assertFalse(p.isContentReady());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void fyberOfferAndResult() {
        i pre = i.getLastRequester();
        act.showPrimaryAd();
        assertNotSame(pre, i.getLastRequester());
        assertEquals(1, ShadowToast.shownToastCount());
        pre = i.getLastRequester();
        pre.answerIntent(new Intent());
        assertTrue(act.getAdManager().isFyberReady());
        Intent video = new Intent("video");
        act.showPrimaryAd();
        i.getLastRequester().answerIntent(video);
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(5678, r.requestCode);
        assertSame(video, r.intent);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(act).getLong("", 0) > 0);
        pre.answerIntent(new Intent());
        i showing = i.getLastRequester();
        shadowOf(act).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("", "x"));
        assertFalse(act.getAdManager().isFyberReady());
        assertNotSame(showing, i.getLastRequester());
        assertTrue(shadowOf(act.getWebView()).getLastEvaluatedJavascript().contains("\"handlerName\":\"\""));
        assertEquals("handleActivityResult 5678 -1 -> false", lastLog("IabBilling"));
        i.getLastRequester().answerIntent(new Intent());
        act.finish();
        act.showPrimaryAd();
        i.getLastRequester().answerIntent(new Intent("late"));
        assertTrue(act.getAdManager().isFyberReady());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void offerWall() {
        d first = d.getLastRequester();
        act.showSecondaryAd();
        assertNotSame(first, d.getLastRequester());
        Intent wall = new Intent("wall");
        d.getLastRequester().answerIntent(wall);
        act.showSecondaryAd();
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(9012, r.requestCode);
        assertSame(wall, r.intent);
        shadowOf(act).receiveResult(wall, Activity.RESULT_CANCELED, null);
        assertTrue(act.getAdManager().isFyberAvailable());
        shadowOf(act).receiveResult(wall, Activity.RESULT_OK, null);
        assertFalse(act.getAdManager().isFyberAvailable());
    }

    @Test
    public void connectReloadsAndDismissAsksAgain() {
        assertEquals(app.getString(R.string.tapjoy_key), Tapjoy.getSdkKey());
        assertEquals(false, Tapjoy.getConnectFlags().get(""));
        Tapjoy.answerConnect(false);
        idle();
        assertEquals(2, Tapjoy.getPlacements().size());
        Tapjoy.answerConnect(true);
        idle();
        assertEquals(3, Tapjoy.getPlacements().size());
        assertEquals("placement  requestContent", lastLog("Tapjoy"));
        TJPlacement p = Tapjoy.getLastPlacement();
        p.contentLoaded();
        p.dismiss();
        assertFalse(p.isContentReady());
        assertTrue(shadowOf(act.getWebView()).getLastEvaluatedJavascript().contains("\"handlerName\":\"\""));
    }

    @Test
    public void setUserId() throws Exception {
        assertNull(call(WebActivity.HANDLER_SET_USER_ID, "{\"\":{\"\":\"\"}}"));
        assertNull(Tapjoy.getUserId());
        JSONObject a = call(WebActivity.HANDLER_SET_USER_ID, "{\"\":{\"\":\"u42\"}}");
        assertTrue(a.getBoolean("success"));
        assertEquals("{\"\":\"u42\"}", a.getString("requestId"));
        assertEquals("u42", Tapjoy.getUserId());
    }

    @Test
    public void analytics() throws Exception {
        assertEquals(app.getString(R.string.kochava_key), Tracker.getConfiguration().getAppGuid());
        assertEquals(3, Tracker.getConfiguration().getLogLevel());
        JSONObject a = call(WebActivity.HANDLER_TRACK_EVENT, "{\"\":{\"\":\"ev\"}}");
        assertTrue(a.getBoolean("success"));
        AnalyticsTracker.trackPurchase("usd.5");
        AnalyticsTracker.trackRevenue("usd.5");
        List<Tracker.Event> e = Tracker.getSentEvents();
        assertEquals("eventName=ev eventType=-1 name=null price=null contentType=ev description=ev contentId=ev", e.get(0).toString());
        assertTrue(e.get(1).toString().startsWith("eventName=null eventType=6 name=usd.5 price=0.0 "));
        assertTrue(e.get(2).toString().startsWith("eventName= eventType=-1 name=usd.5 price=0.0 "));
    }

    @Test
    public void purchaseNeedsNetwork() {
        act.startPayPalPurchase("sku1", "r1", null);
        assertEquals(1, ShadowToast.shownToastCount());
        Shadow.<ShadowContextImpl>extract(app.getBaseContext()).setSystemService("", app.getSystemService("connectivity"));
        act.startPayPalPurchase("sku1", "r1", null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("purchase sku1", lastLog("IabBilling"));
    }

    private void await(int n) throws InterruptedException {
        for (int k = 0; k < 200 && out.length() < n; k++) { Thread.sleep(25); idle(); }
    }

    @Test
    public void reportedPurchase() throws Exception {
        StringBuilder got = new StringBuilder();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 18321), 0);
        s.createContext("/purchase", x -> {
            got.append(x.getRequestMethod()).append(':').append(new String(x.getRequestBody().readAllBytes()));
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        s.start();
        BillingManager bm = new BillingManager(act, true, rec);
        try { bm.a("sku1", bought()); await(1); } finally { s.stop(0); }
        assertEquals("POST:", got.toString());
        assertEquals("F", out.toString());
        assertEquals(0, ShadowToast.shownToastCount());
        bm.a("sku1", bought());
        await(2);
        assertEquals("FF", out.toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void unreportedPurchaseErrorsRelease() {
        new BillingManager(act, false, rec).a("sku1", bought());
        new BillingManager(act, false, rec).a(1, null);
        new BillingManager(act, true, rec).a(1, null);
        assertEquals("-1F", out.toString());
        ctl.destroy();
        assertEquals("release", lastLog("IabBilling"));
    }
}
