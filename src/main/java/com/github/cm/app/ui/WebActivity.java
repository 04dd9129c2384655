/*
 * Hosts the page in a WVJBWebView and answers its bridge calls. During creation it registers one
 * handler for each @JsBridgeMethod on JsBridgeHandlers plus two fixed ones, starts the ad and
 * billing managers, listens for the session's connected broadcast to load an ad placement, and
 * loads the url extra last. A call under a JsBridgeMethod name goes through JsBridgeDispatcher
 * with the shared dispatchedKeys list. A purchase keeps the page's callback and request id until
 * the billing listener answers it once. Activity results go to the ad manager first and then to
 * billing.
 */
package com.github.cm.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.github.cm.app.ads.AdManager;
import com.github.cm.app.ads.AnalyticsTracker;
import com.github.cm.app.ads.BillingManager;
import com.github.cm.app.ads.SessionTracker;
import com.github.cm.app.bridge.BaseJsHandler;
import com.github.cm.app.bridge.JsBridgeDispatcher;
import com.github.cm.app.bridge.JsBridgeHandlers;
import com.github.cm.app.bridge.JsBridgeMethod;
import com.github.cm.app.helper.HttpRequestHelper;
import com.github.cm.app.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * The web container: the page (url extra) in a WVJBWebView, its bridge handlers, ads and billing.
 */
public class WebActivity extends AppCompatActivity {
    private static final String TAG = "WebActivity";
    public static final String EXTRA_URL = "url";
    public static final String HANDLER_SET_USER_ID = "setUserId";
    public static final String HANDLER_TRACK_EVENT = "trackEvent";
    // key of the coin count in a purchase answer's data
    public static final String KEY_COINS = "coins";

    private WVJBWebView webView;
    private JsBridgeHandlers jsHandlers;
    /**
     * One list for the whole life of the activity, handed to JsBridgeDispatcher on every call.
     */
    private final List<String> dispatchedKeys = new ArrayList<>();
    private AdManager adManager;
    private BillingManager billingManager;

    /**
     * Set together by startPayPalPurchase and cleared together by answerPurchase; they hold the
     * purchase that is waiting for billing.
     */
    private String purchaseRequestId;
    private WVJBWebView.WVJBResponseCallback purchaseCallback;

    private final BroadcastReceiver connectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered before adManager is created, so a broadcast that arrives
            // in between finds it null.
            if (adManager != null) {
                adManager.loadPlacement();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WVJBWebView(this);
        setContentView(webView);

        // Handlers are registered before loadUrl at the end of onCreate, so they exist before the
        // page is loaded.
        jsHandlers = new JsBridgeHandlers(this);
        registerBridgeHandlers();

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(connectedReceiver, new IntentFilter(SessionTracker.CONNECTED_ACTION));

        adManager = new AdManager(this);
        adManager.init();

        // The listener answers whichever purchase is waiting, using the request id saved when it
        // started.
        billingManager = new BillingManager(this, true, new BillingManager.BillingListener() {
            @Override
            public void onSuccess(int coins) {
                JSONObject result = HttpRequestHelper.makeResult(true, purchaseRequestId);
                try {
                    JSONObject data = new JSONObject();
                    // For example, a purchase that grants 100 coins answers
                    // {"success":true,"requestId":id,"data":{"coins":100}}.
                    data.put(KEY_COINS, coins);
                    result.put(BaseJsHandler.KEY_DATA, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                answerPurchase(result);
            }

            @Override
            public void onFailure() {
                answerPurchase(HttpRequestHelper.makeResult(false, purchaseRequestId));
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no url extra nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void registerBridgeHandlers() {
        // getDeclaredMethods includes non-public methods but not inherited ones, and returns them
        // in no fixed order; methods without the annotation are skipped.
        for (Method method : JsBridgeHandlers.class.getDeclaredMethods()) {
            JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
            if (annotation == null) {
                continue;
            }
            // Captured for each method, so each handler dispatches under the name the page uses,
            // not the Java method name.
            final String name = annotation.name();
            webView.registerHandler(name, new WVJBWebView.WVJBHandler() {
                @Override
                public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                    JSONObject json = toJson(data);
                    // The same JSON is passed twice, once wrapped as an ApiResponse and once raw.
                    JsBridgeDispatcher.dispatch(dispatchedKeys, 0, name, jsHandlers,
                            new ApiResponse(json), callback, json);
                }
            });
        }

        // These two names are handled outside JsBridgeHandlers, directly by SessionTracker and
        // AnalyticsTracker.
        webView.registerHandler(HANDLER_SET_USER_ID, new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                SessionTracker.setUserId(toJson(data), callback);
            }
        });

        webView.registerHandler(HANDLER_TRACK_EVENT, new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                AnalyticsTracker.trackEvent(toJson(data), callback);
            }
        });
    }

    /**
     * The page's data as a JSON object: an object as is, JSON text parsed, else empty.
     */
    private static JSONObject toJson(Object data) {
        // For example, the string "{\"a\":1}" is parsed, while "[1]", a number or null gives {},
        // so handlers never receive a null object.
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data instanceof String) {
            try {
                return new JSONObject((String) data);
            } catch (JSONException e) {
                Log.w(TAG, "data is not a JSON object", e);
            }
        }
        return new JSONObject();
    }

    public WVJBWebView getWebView() {
        return webView;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public void requestTapjoyPlacement() {
        adManager.showInterstitial();
    }

    public void showPrimaryAd() {
        adManager.showFyberOffer();
    }

    public void showSecondaryAd() {
        adManager.toggleFyber();
    }

    /**
     * Buys productId; the page's callback is answered when billing reports back.
     */
    public void startPayPalPurchase(String productId, String requestId, WVJBWebView.WVJBResponseCallback callback) {
        // Saved before billing starts, because the listener answers with these fields; a second
        // purchase before the first is answered overwrites both.
        purchaseRequestId = requestId;
        purchaseCallback = callback;
        billingManager.purchase(this, productId);
    }

    private void answerPurchase(JSONObject result) {
        // A null callback means no purchase is waiting or it was already answered, so a repeated
        // billing report is dropped.
        if (purchaseCallback != null) {
            purchaseCallback.onResult(result.toString());
            purchaseCallback = null;
            purchaseRequestId = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ad manager sees every result first; super runs only when billing is unavailable or
        // does not claim the request.
        adManager.onActivityResult(requestCode, resultCode, data);
        if (billingManager.isAvailable() && billingManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate so the receiver does not outlive the activity;
        // billing is released before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectedReceiver);
        billingManager.release();
        super.onDestroy();
    }
}
