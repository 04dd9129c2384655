/*
 * Tests WebActivity's ad and purchase handling against the fake Fyber, Tapjoy and tracker
 * libraries. setUp fakes the billing service and saves a session with token t and user u before
 * the activity is built, so its startup requests already carry them. BillingListener calls are
 * written into billingAnswers, and awaitBillingAnswers polls that text while idling the main
 * looper. tearDown destroys a still-live activity and resets the static fakes.
 */
package com.github.cm.app.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fyber.Fyber;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RewardedVideoRequester;
import com.github.cm.app.AppConfig;
import com.github.cm.app.R;
import com.github.cm.app.service.SessionCookieStore;
import com.github.cm.app.ui.WebActivity;
import com.kochava.base.Tracker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    /**
     * Records billing results in order: onSuccess appends the coin count and onFailure an 'F'. For
     * example, a success of -1 followed by a failure reads "-1F".
     */
    private final StringBuilder billingAnswers = new StringBuilder();
    private final BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onSuccess(int coins) {
            billingAnswers.append(coins);
        }

        @Override
        public void onFailure() {
            billingAnswers.append('F');
        }
    };

    @Before
    public void setUp() {
        // the Play Store's billing service, which the billing library binds to
        ResolveInfo billingService = new ResolveInfo();
        billingService.serviceInfo = new ServiceInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billingService);
        // the session that the page saved with SetStorage
        SessionCookieStore.getInstance().saveCookie("{\"token\":\"t\",\"userId\":\"u\"}");
        // Rereads the user id from the saved session, so the activity built next sees user "u".
        AppConfig.getInstance().refreshUserId();
        controller = Robolectric.buildActivity(WebActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // destroy runs only on an activity not yet destroyed.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        Tapjoy.reset();
        Fyber.reset();
        OfferWallRequester.reset();
        RewardedVideoRequester.reset();
        Tracker.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns the newest message for the tag; this throws if nothing was logged under it.
        return logs.get(logs.size() - 1).msg;
    }

    private static TransactionDetails purchase() {
        return new TransactionDetails(new PurchaseInfo("{\"productId\":\"sku1\",\"purchaseToken\":\"t\"}", "sig"));
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, until count characters are recorded. A -1 success
     * alone counts as two characters.
     */
    private void awaitBillingAnswers(int count) throws InterruptedException {
        for (int turn = 0; turn < 200 && billingAnswers.length() < count; turn++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void initStartsFyberAndPlacements() {
        // Fyber is started with the app id and security token from the app's resources.
        assertEquals(activity.getString(R.string.fyber_app_id), Fyber.getLast().getAppId());
        assertEquals(activity.getString(R.string.fyber_token), Fyber.getLast().getSecurityToken());
        // token, package name and user id, joined by the hidden separator
        assertEquals("tcom.example.imagecuttingu", RewardedVideoRequester.getLastRequester().getParams().get(""));
        assertNotNull(OfferWallRequester.getLastRequester());
        // Loading content into the second placement leaves it no longer ready right away.
        TJPlacement shownWhenReady = Tapjoy.getPlacements().get(1);
        shownWhenReady.contentLoaded();
        assertFalse(shownWhenReady.isContentReady());
    }

    @Test
    public void interstitialShowsReadyElseAsksAgain() {
        TJPlacement interstitial = Tapjoy.getPlacements().get(0);
        // The placement is answered as available but not loaded, so the request toasts once and
        // asks again, which clears availability.
        interstitial.answerRequest(true);
        activity.requestTapjoyPlacement();
        assertFalse(interstitial.isContentAvailable());
        assertEquals(1, ShadowToast.shownToastCount());
        // Once loaded, the request uses the placement without another toast.
        interstitial.contentLoaded();
        activity.requestTapjoyPlacement();
        assertFalse(interstitial.isContentReady());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rewardedVideoShowsWhenReadyAndItsResultAsksAgain() {
        RewardedVideoRequester preload = RewardedVideoRequester.getLastRequester();
        // No video is ready, so a new request replaces the preload and one toast is shown.
        activity.showPrimaryAd();
        assertNotSame(preload, RewardedVideoRequester.getLastRequester());
        assertEquals(1, ShadowToast.shownToastCount());
        preload = RewardedVideoRequester.getLastRequester();
        preload.answerIntent(new Intent());
        // An answered intent marks the video ready.
        assertTrue(activity.getAdManager().isFyberReady());
        Intent video = new Intent("video");
        activity.showPrimaryAd();
        // Showing asks again and starts that answer for result with code 5678, writing a positive
        // long to the default preferences.
        RewardedVideoRequester.getLastRequester().answerIntent(video);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5678, started.requestCode);
        assertSame(video, started.intent);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("", 0) > 0);
        preload.answerIntent(new Intent());
        RewardedVideoRequester showing = RewardedVideoRequester.getLastRequester();
        // An OK result clears readiness, starts a new request and sends the page a message.
        shadowOf(activity).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("", "x"));
        assertFalse(activity.getAdManager().isFyberReady());
        assertNotSame(showing, RewardedVideoRequester.getLastRequester());
        assertTrue(shadowOf(activity.getWebView()).getLastEvaluatedJavascript().contains("\"handlerName\":\"\""));
        // an ad that arrives after the screen closed is kept, not started
        RewardedVideoRequester.getLastRequester().answerIntent(new Intent());
        // After finish, a video that arrives is kept as ready but is not started.
        activity.finish();
        activity.showPrimaryAd();
        RewardedVideoRequester.getLastRequester().answerIntent(new Intent("late"));
        assertTrue(activity.getAdManager().isFyberReady());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void offerWallShowsWhenLoadedAndClosesOnResult() {
        OfferWallRequester first = OfferWallRequester.getLastRequester();
        // With nothing loaded, showing the wall asks anew; once answered, the next show starts it
        // directly with code 9012.
        activity.showSecondaryAd();
        assertNotSame(first, OfferWallRequester.getLastRequester());
        Intent wall = new Intent("wall");
        OfferWallRequester.getLastRequester().answerIntent(wall);
        activity.showSecondaryAd();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9012, started.requestCode);
        assertSame(wall, started.intent);
        // A cancelled result keeps the wall available; only an OK result clears it.
        shadowOf(activity).receiveResult(wall, Activity.RESULT_CANCELED, null);
        assertTrue(activity.getAdManager().isFyberAvailable());
        shadowOf(activity).receiveResult(wall, Activity.RESULT_OK, null);
        assertFalse(activity.getAdManager().isFyberAvailable());
    }

    @Test
    public void connectReloadsAndDismissAsksAgain() {
        // A failed connect adds no placement; a successful one adds a third and requests its
        // content.
        Tapjoy.answerConnect(false);
        idle();
        assertEquals(2, Tapjoy.getPlacements().size());
        Tapjoy.answerConnect(true);
        idle();
        assertEquals(3, Tapjoy.getPlacements().size());
        // The newest Tapjoy log line is that placement's content request.
        assertEquals("placement  requestContent", lastLog("Tapjoy"));
        TJPlacement reloaded = Tapjoy.getLastPlacement();
        reloaded.contentLoaded();
        // Dismissing loaded content leaves it no longer ready and sends the page a message.
        reloaded.dismiss();
        assertFalse(reloaded.isContentReady());
        assertTrue(shadowOf(activity.getWebView()).getLastEvaluatedJavascript().contains("\"handlerName\":\"\""));
    }

    @Test
    public void reportedPurchaseIsPostedAndFailsWithoutServer() throws Exception {
        final StringBuilder received = new StringBuilder();
        // The server uses a fixed local port. Its handler records the method and the first body
        // byte, which is -1 for an empty body, then answers one byte.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18321), 0);
        server.createContext("/purchase", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received.append(exchange.getRequestMethod());
                received.append(exchange.getRequestBody().read());
                exchange.sendResponseHeaders(200, 1);
                exchange.getResponseBody().write('A');
                exchange.close();
            }
        });
        server.start();
        // Built with true, this manager posts the purchase to the local /purchase path.
        BillingManager billingManager = new BillingManager(activity, true, billingListener);
        try {
            billingManager.onProductPurchased("sku1", purchase());
            awaitBillingAnswers(1);
        } finally {
            // Stopping the server in finally frees the port even when waiting throws.
            server.stop(0);
        }
        // the hidden charset leaves the report empty (-1: no body); the answer is not base64
        assertEquals("POST-1", received.toString());
        assertEquals("F", billingAnswers.toString());
        // The first failure shows no toast; a second report, sent with the server gone, fails
        // again and shows one.
        assertEquals(0, ShadowToast.shownToastCount());
        billingManager.onProductPurchased("sku1", purchase());
        awaitBillingAnswers(2);
        assertEquals("FF", billingAnswers.toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void unreportedPurchaseAnswersUnknownCoinsAndError() {
        // These three calls, with no waiting or idling, leave "-1F": a success of -1 coins and one
        // failure between them.
        new BillingManager(activity, false, billingListener).onProductPurchased("sku1", purchase());
        new BillingManager(activity, false, billingListener).onBillingError(1, null);
        new BillingManager(activity, true, billingListener).onBillingError(1, null);
        assertEquals("-1F", billingAnswers.toString());
    }
}
