/*
 * Tests WebActivity's JavaScript bridge under Robolectric by posting messages to its web view as
 * the page would, then reading replies from the last script the activity evaluated. setUp fakes
 * the billing service and launches through AppLauncher from a Host whose resources give a fixed
 * page URL. It then builds WebActivity from the captured launch intent. call numbers each message
 * so lastAnswer accepts only its own reply, and request and answerData add the page's request
 * wrapper and unwrap the data. tearDown destroys the activity and resets the static fakes so no
 * requester, placement or event carries into the next test.
 */
package com.github.cm.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fyber.Fyber;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RewardedVideoRequester;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Host's resources return this for web_page_url, and it is then expected as the URL
     * WebActivity loads.
     */
    private static final String PAGE_URL = "http://localhost/page";
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private Intent launch;
    /**
     * Counts posted messages: callback ids run cb1, cb2 and so on, and lastAnswer matches only the
     * id of the latest one.
     */
    private int callCount;

    /**
     * Plays a set page setting.
     */
    public static class Host extends Activity {
        @Override
        public Resources getResources() {
            final Resources resources = super.getResources();
            // Wraps the real resources so that only getString of web_page_url changes; every other
            // id still resolves through the original.
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.web_page_url ? PAGE_URL : resources.getString(id);
                }
            };
        }
    }

    @Before
    public void setUp() {
        // the Play Store's billing service, which the billing library binds to
        ResolveInfo billingService = new ResolveInfo();
        billingService.serviceInfo = new ServiceInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billingService);
        // Host is only built, not created; it serves as the context the launcher starts from.
        Activity host = Robolectric.buildActivity(Host.class).get();
        new AppLauncher().start(host, Activity.class);
        // The intent the launcher started is captured and reused, so WebActivity starts exactly as
        // the launcher asked.
        launch = shadowOf(host).getNextStartedActivity();
        // setup runs create, start and resume, so the page is loaded and the handlers are
        // registered before any test body.
        controller = Robolectric.buildActivity(WebActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The SDK fakes keep static state, so each is reset after every test, or requesters and
        // placements would leak across tests.
        controller.destroy();
        Tapjoy.reset();
        OfferWallRequester.reset();
        RewardedVideoRequester.reset();
        Fyber.reset();
        Tracker.reset();
    }

    private static JSONObject json(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The answer to the page's last call, null if none yet.
     */
    private JSONObject lastAnswer() throws Exception {
        String script = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // A script without this call's responseId is an older reply or nothing at all, so the
        // latest call has no answer yet.
        if (script == null || !script.contains("\"responseId\":\"cb" + callCount + "\"")) {
            return null;
        }
        // The script calls a function with one JSON argument, taken as the text between the first
        // '(' and the last ')'. Its responseData is itself JSON text, hence two parses;
        // x({"responseId":"cb2","responseData":"{\"success\":true}"}) yields {"success":true}.
        String message = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject(new JSONObject(message).getString("responseData"));
    }

    private JSONObject call(String handlerName, Object payload) throws Exception {
        // The count is raised before the message is built, so the callback id and lastAnswer's
        // check use the same number.
        callCount++;
        JSONObject message = json("handlerName", handlerName).put("data", payload).put("callbackId", "cb" + callCount);
        activity.getWebView().postMessage(message.toString());
        // Handlers answer through the main looper, so it runs until idle before the answer is
        // read.
        idle();
        return lastAnswer();
    }

    /**
     * Calls a handler as the page does: request id "r" and the handler's data.
     */
    private JSONObject request(String handlerName, Object data) throws Exception {
        // Answers echo "r" as their requestId, as the error and purchase assertions show.
        return call(handlerName, json("message", "r").put("data", data));
    }

    private JSONObject answerData(String handlerName, Object data) throws Exception {
        // Assumes an answer came and holds a data object; otherwise this throws.
        return request(handlerName, data).getJSONObject("data");
    }

    @Test
    public void launcherOpensPageAndRegistersEveryHandler() throws Exception {
        assertEquals(WebActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(PAGE_URL, shadowOf(activity.getWebView()).getLastLoadedUrl());
        // Each method carrying JsBridgeMethod is called under its annotated name with null data;
        // the answers are ignored.
        for (Method method : JsBridgeHandlers.class.getDeclaredMethods()) {
            JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
            if (annotation != null) {
                call(annotation.name(), null);
            }
        }
        call(WebActivity.HANDLER_SET_USER_ID, null);
        call(WebActivity.HANDLER_TRACK_EVENT, null);
        // Passes only if the WVJBWebView log never mentions "no handler" for any of the names
        // called above.
        assertFalse(ShadowLog.getLogsForTag("WVJBWebView").toString().contains("no handler"));
    }

    @Test
    public void hmacHashDataAnswersHmacOfDataWithKey() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("k".getBytes(), "HmacSHA256"));
        // The expected value is HMAC-SHA256 of "k" keyed by "k", as lowercase hex. BigInteger(1,
        // ...) reads the digest as positive, and %064x pads it to 64 digits so a leading zero byte
        // is kept.
        String expected = String.format("%064x", new BigInteger(1, mac.doFinal("k".getBytes())));
        assertEquals(expected, answerData("HmacHashData", json("", "k")).getString(""));
    }

    @Test
    public void throwingHandlerAnswersErrorResponse() throws Exception {
        // Data without the expected entry still gets an answer: success false, request id "r", and
        // the message "Empty key".
        assertEquals("{\"success\":false,\"requestId\":\"r\",\"handlerName\":\"\",\"message\":\"Empty key\"}",
                request("HmacHashData", new JSONObject()).toString());
    }

    @Test
    public void cookiesOfUrlAreReadThenCleared() throws Exception {
        CookieManager.getInstance().setCookie("http://h/", "a=1");
        CookieManager.getInstance().setCookie("http://h/", "b=2");
        JSONObject params = json("url", "http://h/");
        // Both cookies set on the URL come back as one object keyed by cookie name.
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", answerData("GetCookiesForUrl", params).toString());
        // Clearing is asked with no data at all, yet afterwards the URL reads back with no
        // cookies.
        assertTrue(request("ClearCookiesForUrl", null).getBoolean("success"));
        assertEquals(0, answerData("GetCookiesForUrl", params).length());
    }

    @Test
    public void storageKeepsSessionReadsAndRemovesIt() throws Exception {
        String session = json(AppConfig.KEY_USER_ID, "u1").toString();
        assertTrue(request("SetStorage", json("", session)).getBoolean("success"));
        // The saved session's userId becomes AppConfig's user id at once, and it survives a later
        // setContext.
        assertEquals("u1", AppConfig.getInstance().getUserId());
        AppConfig.getInstance().setContext(activity.getApplicationContext());
        assertEquals("u1", AppConfig.getInstance().getUserId());
        assertEquals(session, answerData("GetStorage", null).getString(""));
        assertTrue(request("removeStorage", null).getBoolean("success"));
        // After removal the stored value reads back as an empty string rather than a missing
        // entry.
        assertEquals("", answerData("GetStorage", null).getString(""));
    }

    @Test
    public void deviceInfoAnswersAppNameLastUnderHiddenKey() throws Exception {
        JSONObject expected = json("", activity.getString(R.string.app_name));
        // The data is compared whole, so it must hold the app name and nothing else.
        assertEquals(expected.toString(), answerData("GetDeviceInfo", null).toString());
    }

    @Test
    public void configHandlersKeepCredentialsAndAnswerConfigAndProducts() throws Exception {
        assertTrue(request("InitializeConfig", json("", "s")).getBoolean("success"));
        assertEquals("s", AppConfig.getInstance().getAppKey());
        // With only the app key set, the config info is an array of seven empty strings, and the
        // product list is empty.
        assertEquals("{\"\":[\"\",\"\",\"\",\"\",\"\",\"\",\"\"]}", answerData("GetConfigInfo", null).toString());
        assertEquals(0, answerData("GetSKProducts", null).length());
    }

    @Test
    public void showAdAnswersReadinessAndAsksForAdTapjoyPlacementShowsContent() throws Exception {
        RewardedVideoRequester preload = RewardedVideoRequester.getLastRequester();
        // No rewarded video is ready yet, so ShowAd answers false and starts a fresh request in
        // place of the preload.
        assertFalse(request("ShowAd", new JSONObject()).getBoolean("success"));
        assertNotSame(preload, RewardedVideoRequester.getLastRequester());
        Intent ad = new Intent("ad");
        RewardedVideoRequester.getLastRequester().answerIntent(ad);
        // Once a request has answered with an intent, ShowAd succeeds, and the next request's
        // answer is started for result.
        assertTrue(request("ShowAd", new JSONObject()).getBoolean("success"));
        RewardedVideoRequester.getLastRequester().answerIntent(ad);
        assertSame(ad, shadowOf(activity).getNextStartedActivityForResult().intent);
        TJPlacement interstitial = Tapjoy.getPlacements().get(0);
        // Asking for the first placement once its content is loaded gives no bridge answer and
        // leaves it no longer ready.
        interstitial.contentLoaded();
        assertNull(request("TapjoyPlacement", null));
        assertFalse(interstitial.isContentReady());
    }

    @Test
    public void appStoreShareEmailAndUrlStartTheirIntents() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        request("OpenAppStore", null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals("", started.getAction());
        // The app store intent carries the package name as its data.
        assertEquals(activity.getPackageName(), started.getDataString());
        request("OpenShare", json("", "hi"));
        // The share intent is wrapped: the started intent holds it under EXTRA_INTENT, as a
        // chooser does.
        started = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", started.getStringExtra(""));
        assertTrue(request("SendEmail", json("", "m")).getBoolean("success"));
        started = shadow.getNextStartedActivity();
        // The one value given reaches both the email intent's data and an extra.
        assertEquals("m", started.getDataString());
        assertEquals("m", started.getStringExtra(""));
        assertTrue(request("OpenUrl", json("", "http://x/")).getBoolean("success"));
        assertEquals("http://x/", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void commonWebViewOpensOnUrlClosesOnSuccessUrlEmptyUrlAnswersError() throws Exception {
        JSONArray urls = new JSONArray().put("http://ok");
        // A list of URLs opens the dialog without answering yet; the dialog is then found by its
        // tag.
        assertNull(request("ShowCommonWebView", json("", urls)));
        DialogForFb dialog = (DialogForFb) activity.getSupportFragmentManager().findFragmentByTag("");
        WebView webView = (WebView) dialog.getView();
        assertEquals(urls.toString(), shadowOf(webView).getLastLoadedUrl());
        // A page starting at a URL that begins with a listed entry closes the dialog once the
        // looper runs.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://ok/x", null);
        idle();
        assertFalse(dialog.isAdded());
        // An empty URL answers false instead of opening a dialog.
        assertFalse(request("ShowCommonWebView", json("", "")).getBoolean("success"));
    }

    @Test
    public void paypalPurchaseStopsAtOfflineToastAndPageHearsFailedReport() throws Exception {
        // the network check asks for a service under its hidden name: no network
        assertNull(call("PurchaseByPaypal", json("message", "r").put("extras", json("", "sku"))));
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // the billing library reports a purchase; no purchase server runs here
        Field billingManager = WebActivity.class.getDeclaredField("billingManager");
        billingManager.setAccessible(true);
        TransactionDetails details = new TransactionDetails(new PurchaseInfo("{\"productId\":\"sku\",\"purchaseToken\":\"t\"}", ""));
        ((BillingManager) billingManager.get(activity)).onProductPurchased("sku", details);
        // The report completes off the main thread, so this polls up to 200 times at 50 ms, about
        // 10 s, idling the looper each turn.
        for (int turn = 0; turn < 200 && lastAnswer() == null; turn++) {
            Thread.sleep(50);
            idle();
        }
        // The failed report still answers the earlier PayPal request, under its request id "r".
        assertEquals("{\"success\":false,\"requestId\":\"r\"}", lastAnswer().toString());
    }

    @Test
    public void setUserIdAndTrackEventAnswerAndHandOver() throws Exception {
        // A user object holding only an empty string answers false and leaves Tapjoy's user id
        // unset.
        assertFalse(call(WebActivity.HANDLER_SET_USER_ID, json("", json("", ""))).getBoolean("success"));
        assertNull(Tapjoy.getUserId());
        JSONObject user = json("", "u7");
        assertEquals("{\"success\":true,\"requestId\":" + JSONObject.quote(user.toString()) + "}",
                call(WebActivity.HANDLER_SET_USER_ID, json("", user)).toString());
        assertEquals("u7", Tapjoy.getUserId());
        assertTrue(call(WebActivity.HANDLER_TRACK_EVENT, json("", json("", "ev"))).getBoolean("success"));
        // The one string given appears as eventName, contentType, description and contentId, with
        // eventType -1 and null name and price.
        assertEquals("eventName=ev eventType=-1 name=null price=null contentType=ev description=ev contentId=ev",
                Tracker.getSentEvents().get(0).toString());
    }
}
