/*
 * Connects a WebActivity to two ad SDKs: Tapjoy placements for interstitials and a FyberHelper for
 * offer walls and rewarded video. The constructor starts Fyber with credentials read from string
 * resources. init() then loads the reusable Tapjoy placement, preloads a rewarded-video intent,
 * requests an offer wall, and shows a one-off placement. The rewarded-video key is built from the
 * stored session token, package name and user id. Activity results come back through
 * onActivityResult, which refreshes the preloaded intent and notifies the web page over the bridge
 * messenger.
 */
package com.github.cm.app.ads;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.github.cm.app.AppConfig;
import com.github.cm.app.R;
import com.github.cm.app.StringDecoder;
import com.github.cm.app.model.UserInfo;
import com.github.cm.app.ui.WebActivity;
import com.github.cm.app.util.BridgeMessenger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

public class AdManager {
    private static final String TAG = StringDecoder.decode("");
    private FyberHelper fyberHelper;
    private HashMap<String, TJPlacement> placements = new HashMap<>();
    /**
     * Reusable interstitial placement created by loadPlacement. It stays null until then, and
     * showInterstitial branches on that.
     */
    private TJPlacement placement;
    private WebActivity activity;

    public AdManager(WebActivity activity) {
        this.activity = activity;
        // getString returns an empty string when activity is null, and initFyber then rejects that
        // empty value before it touches the activity.
        String fyberToken = getString(R.string.fyber_token);
        String fyberAppId = getString(R.string.fyber_app_id);

        fyberHelper = new FyberHelper();
        fyberHelper.initFyber(activity, fyberAppId, fyberToken);
    }

    /**
     * loadPlacement only requests content when Tapjoy reports a connection, so calling this before
     * the session connects leaves the reusable placement empty until showInterstitial asks again.
     */
    public void init() {
        loadPlacement();
        updateFyberRequest();

        prepareFyber();
        showPlacement();
    }

    public void showPlacement() {
        // Builds a fresh placement that is not stored, and shows it as soon as its content is
        // ready, after the base class has logged the event.
        Tapjoy.getPlacement(StringDecoder.decode(""), new TapjoyPlacementListener() {
            @Override
            public void onContentReady(TJPlacement placement) {
                super.onContentReady(placement);
                placement.showContent();
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {

            }
        }).requestContent();
    }

    private String getString(int resId) {
        if(activity == null) {
            return "";
        }
        return activity.getString(resId);
    }

    private void prepareFyber() {
        fyberHelper.requestOffer(activity);
    }

    public void loadPlacement() {
        // Replaces any earlier placement. Its listener refills content on dismiss, so a later
        // showInterstitial normally finds content ready.
        placement = Tapjoy.getPlacement(StringDecoder.decode(""), new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {

            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {

            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                // The placement requests new content right after one is closed, and then the web
                // page is told.
                placement.requestContent();
                sendBridgeMessage(StringDecoder.decode(""));
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

            }
        });

        // Without a connection the placement object exists but holds no content; showInterstitial
        // asks for content later.
        if(Tapjoy.isConnected()) {
            placement.requestContent();
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Handles three cases: ready content is shown; a placement without content shows a toast and
     * requests content for a later call; a null placement is created through loadPlacement and a
     * toast is shown.
     */
    public void showInterstitial() {
        if(placement != null) {
            if(placement.isContentReady()) {
                placement.showContent();
            } else {
                showToast(StringDecoder.decode(""));

                placement.requestContent();
            }
        } else {
            loadPlacement();
            showToast(StringDecoder.decode(""));
        }
    }

    private void updateFyberRequest() {
        fyberHelper.preloadIntent(activity, buildRequestKey());
    }

    /**
     * Joins the token, package name and user id with separators into the parameter sent with Fyber
     * requests. AppConfig is read on each call, so the key follows the current user, and
     * getRequestInfo must not return null because token is read from it.
     */
    private String buildRequestKey() {
        UserInfo userInfo = AppConfig.getInstance().getRequestInfo();
        String userId = AppConfig.getInstance().getUserId();
        String token = userInfo.token;
        String packageName = activity.getPackageName();
        String key = token
                + StringDecoder.decode("")
                + packageName
                + StringDecoder.decode("")
                + userId;

        return key;
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A cached intent is not launched directly: showIntent sends a fresh request with the same key
     * and starts it when it arrives. With nothing cached, a new preload is started and the user
     * sees a toast.
     */
    public void showFyberOffer() {
        if(isFyberReady()) {
            fyberHelper.showIntent(activity, buildRequestKey());
        } else {
            // force to refresh
            updateFyberRequest();

            showToast(StringDecoder.decode(""));
        }
    }

    public boolean isFyberReady() {
        return fyberHelper.hasIntent();
    }

    /**
     * The helper clears whichever cache matches the request code. A new rewarded-video intent is
     * then preloaded, and the web page is notified even when fyberHelper is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(fyberHelper != null) {
            fyberHelper.onActivityResult(requestCode, resultCode, data);
            updateFyberRequest();
        }
        sendBridgeMessage(StringDecoder.decode(""));
    }

    /**
     * The first call with nothing cached only sends a request; a later call after it succeeds
     * opens the wall.
     */
    public void toggleFyber() {
        if(fyberHelper.hasOffer()) {
            fyberHelper.showOffer(activity);
        } else {
            fyberHelper.requestOffer(activity);
        }
    }

    /**
     * Null-checked, unlike isFyberReady and toggleFyber, which dereference fyberHelper directly.
     */
    public boolean isFyberAvailable() {
        return fyberHelper != null && fyberHelper.hasOffer();
    }

    private void sendBridgeMessage(String message) {
        BridgeMessenger.sendMessage(activity.getWebView(), StringDecoder.decode(""), message);
    }
}
