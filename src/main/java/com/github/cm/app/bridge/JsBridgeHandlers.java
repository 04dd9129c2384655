/*
 * Serves named requests from the web page in a WebActivity: JsBridgeDispatcher.dispatch scans this
 * class by reflection, matches a method's JsBridgeMethod name to the name the page sent, and
 * invokes that method with an ApiResponse and a response callback (the paramsType other than 1
 * path). Each handler first reports its own action constant through onEvent and takes the request
 * id from the response's message. Most handlers then answer through the callback with a JSON
 * string from buildResponse, or from buildErrorResponse carrying handlerName when an exception is
 * caught. The handlers share the inherited activity field set by the constructor, and they share
 * app-wide state reached through AppConfig.getInstance() and SessionCookieStore.getInstance().
 * Several handlers never answer through the callback here, and the purchase handler hands the
 * callback on to the activity instead.
 */
package com.github.cm.app.bridge;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.cm.app.AppConfig;
import com.github.cm.app.R;
import com.github.cm.app.StringDecoder;
import com.github.cm.app.ads.AdManager;
import com.github.cm.app.model.ApiResponse;
import com.github.cm.app.model.Credentials;
import com.github.cm.app.model.UserInfo;
import com.github.cm.app.service.SessionCookieStore;
import com.github.cm.app.ui.DialogForFb;
import com.github.cm.app.ui.WebActivity;
import com.github.cm.app.util.AndroidUtils;
import com.github.cm.app.util.DeviceInfo;

import lib.util.HmacUtils;
import util.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class JsBridgeHandlers extends BaseJsHandler {
    /**
     * Used only as the log tag for the debug line in setLoggedUser.
     */
    private static final String TAG = StringDecoder.decode("");

    /**
     * There is one action constant per handler, and each handler passes its own constant to
     * onEvent before any other work, so the event is reported even when the request is later
     * ignored or fails.
     */
    private static final String hmacHashDataAction = StringDecoder.decode("");
    private static final String getCookiesAction = StringDecoder.decode("");
    private static final String clearCookiesAction = StringDecoder.decode("");
    private static final String getDeviceInfoAction = StringDecoder.decode("");
    private static final String setStorageAction = StringDecoder.decode("");
    private static final String getStorageAction = StringDecoder.decode("");
    private static final String getSkProductsAction = StringDecoder.decode("");
    private static final String initConfigAction = StringDecoder.decode("");
    private static final String purchaseByPaypalAction = StringDecoder.decode("");
    private static final String getConfigInfoAction = StringDecoder.decode("");
    private static final String removeStorageAction = StringDecoder.decode("");
    private static final String showCommonWebViewAction = StringDecoder.decode("");
    private static final String showAdAction = StringDecoder.decode("");
    private static final String tapjoyPlacementAction = StringDecoder.decode("");
    private static final String openAppStoreAction = StringDecoder.decode("");
    private static final String openShareAction = StringDecoder.decode("");
    private static final String sendEmailAction = StringDecoder.decode("");
    private static final String openUrlAction = StringDecoder.decode("");

    /**
     * The activity is the inherited field that handlers use for resources, the ad manager, the
     * fragment manager and purchases; showCommonWebView is the only handler that checks it for
     * null.
     */
    public JsBridgeHandlers(WebActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads a key and a data string from the payload, hashes them with HmacUtils, and replies with
     * the digest as the single field of the response data.
     */
    @JsBridgeMethod(name = "HmacHashData")
    public void hmacHashData(@NonNull final ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(hmacHashDataAction);
        JSONObject params = result.getData();
        final String requestId = result.getMessage();
        // When the payload is null the callback is never invoked, so the page gets no reply at all
        // for this request.
        if (params != null) {
            try {
                String key = JsonUtils.getString(params, StringDecoder.decode(""));
                String data = JsonUtils.getString(params, StringDecoder.decode(""));
                // The argument order is data first and key second, the reverse of the order the
                // two values are read in.
                String hmac = HmacUtils.hmac(data, key);
                JSONObject resultJson = new JSONObject();
                resultJson.put(StringDecoder.decode(""), hmac);
                callback.onResult(buildResponse(true, requestId, resultJson).toString());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
            }
        }
    }

    /**
     * Hands the whole request payload to the shared cookie store and returns the JSONObject it
     * builds unchanged as the response data.
     */
    @JsBridgeMethod(name = "GetCookiesForUrl")
    public void getCookiesForUrl(@NonNull final ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(getCookiesAction);
        JSONObject params = result.getData();
        final String requestId = result.getMessage();
        if (params != null) {
            try {
                JSONObject cookies = SessionCookieStore
                        .getInstance()
                        .getCookies(params);
                callback.onResult(buildResponse(true, requestId, cookies).toString());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
            }
        }
    }

    /**
     * Reads no payload and needs only the request id, so it clears the store even when the page
     * sends no data.
     */
    @JsBridgeMethod(name = "ClearCookiesForUrl")
    public void clearCookiesForUrl(@NonNull final ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(clearCookiesAction);
        final String requestId = result.getMessage();
        try {
            SessionCookieStore.getInstance().clearCookies();
            callback.onResult(buildResponse(true, requestId).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
        }
    }

    /**
     * Assembles one JSON object from the cached user info (token, avatar, nickname, id), device
     * details and the app name resource; a null user info throws inside the try and turns into an
     * error reply.
     */
    @JsBridgeMethod(name = "GetDeviceInfo")
    public void getDeviceInfo(@NonNull final ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(getDeviceInfoAction);
        final String requestId = result.getMessage();
        try {
            // The OS description is wrapped between two decoded strings before being stored as a
            // single field.
            String osInfo = StringDecoder.decode("") +
                    DeviceInfo.getOsInfo(AppConfig.getInstance().getContext()) +
                    StringDecoder.decode("");
            String deviceKey = StringDecoder.decode("");
            UserInfo userInfo = AppConfig.getInstance().getRequestInfo();
            JSONObject info = new JSONObject();
            info.put(StringDecoder.decode(""), userInfo.token);
            info.put(StringDecoder.decode(""), userInfo.avatarUrl);
            info.put(StringDecoder.decode(""), osInfo);
            info.put(StringDecoder.decode(""), deviceKey);
            info.put(StringDecoder.decode(""), userInfo.nickname);
            info.put(StringDecoder.decode(""), userInfo.userId);
            info.put(StringDecoder.decode(""), DeviceInfo.getCodename());
            info.put(StringDecoder.decode(""), activity.getString(R.string.app_name));
            callback.onResult(buildResponse(true, requestId, info).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
        }
    }

    /**
     * Stores one session string from the payload in the shared cookie store, then asks AppConfig
     * to refresh its user id, and replies with success and no data.
     */
    @JsBridgeMethod(name = "SetStorage")
    public void setLoggedUser(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(setStorageAction);
        final String requestId = result.getMessage();
        // There is no null check here, so a missing payload makes params.names() throw; that lands
        // in the catch and produces an error reply, unlike the handlers that test the payload
        // first and stay silent.
        JSONObject params = result.getData();
        try {
            // Only the key names are logged; the stored values may hold session data
            Log.d(TAG, StringDecoder.decode("") + params.names());
            String session = JsonUtils.getString(params, StringDecoder.decode(""));
            SessionCookieStore
                    .getInstance()
                    .saveCookie(session);
            AppConfig.getInstance().refreshUserId();
            callback.onResult(buildResponse(true, requestId).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
        }
    }

    /**
     * Counterpart of SetStorage: loads the session string from the same store and returns it as
     * the one field of the response data.
     */
    @JsBridgeMethod(name = "GetStorage")
    public void getLoggedUser(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(getStorageAction);
        final String requestId = result.getMessage();
        try {
            String session = SessionCookieStore
                    .getInstance()
                    .loadCookie();
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), session);
            callback.onResult(buildResponse(true, requestId, json).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
        }
    }

    /**
     * Removes the stored session through the same store that SetStorage writes and GetStorage
     * reads, then replies with success and no data.
     */
    @JsBridgeMethod(name = "removeStorage")
    public void removeStorage(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(removeStorageAction);
        final String requestId = result.getMessage();
        try {
            SessionCookieStore
                    .getInstance()
                    .removeCookie();
            callback.onResult(buildResponse(true, requestId).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
        }
    }

    /**
     * Always replies with success and an empty data object; the catch runs only if building or
     * serializing that reply throws, and it uses a fixed decoded message instead of the exception
     * text.
     */
    @JsBridgeMethod(name = "GetSKProducts")
    public void getSKProduct(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(getSkProductsAction);
        final String requestId = result.getMessage();
        try {
            callback.onResult(buildResponse(true, requestId, new JSONObject()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, StringDecoder.decode("")));
        }
    }

    /**
     * Builds Credentials from four payload strings and passes them to AppConfig; a null payload
     * skips that step but still gets a success reply.
     */
    @JsBridgeMethod(name = "InitializeConfig")
    public void initConfig(@NonNull final ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(initConfigAction);
        final String requestId = result.getMessage();
        try {
            JSONObject data = result.getData();
            if (data != null) {
                String clientId = JsonUtils.getString(data, StringDecoder.decode(""));
                String clientSecret = JsonUtils.getString(data, StringDecoder.decode(""));
                String countryCode = JsonUtils.getString(data, StringDecoder.decode(""));
                String languageCode = JsonUtils.getString(data, StringDecoder.decode(""));
                Credentials credentials = new Credentials(clientId, clientSecret, countryCode, languageCode);
                AppConfig.getInstance().setCallbacks(credentials);
            }

            // The success reply sits outside the null check, so it is sent whether or not the
            // credentials were set.
            callback.onResult(buildResponse(true, requestId).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
        }
    }

    /**
     * Replies with a fixed configuration made of literal values, the mail address and privacy
     * policy string resources, and a list of product ids; nothing here reads the request payload.
     */
    @JsBridgeMethod(name = "GetConfigInfo")
    public void getConfigInfo(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(getConfigInfoAction);
        final String requestId = result.getMessage();
        try {
            JSONObject config = new JSONObject();
            // Nine scalar entries are written here and the id array is added after them, for ten
            // put calls in all.
            config.put(StringDecoder.decode(""), StringDecoder.decode(""));
            config.put(StringDecoder.decode(""), false);
            config.put(StringDecoder.decode(""), 5);
            config.put(StringDecoder.decode(""), 20);
            config.put(StringDecoder.decode(""), true);
            config.put(StringDecoder.decode(""), false);
            config.put(StringDecoder.decode(""), "");
            config.put(StringDecoder.decode(""), activity.getString(R.string.mail_address));
            config.put(StringDecoder.decode(""), activity.getString(R.string.privacy_policy_url));

            // The ids are collected in a list and then copied in order into the JSON array, so
            // with seven adds the array holds seven entries in add order.
            JSONArray skuList = new JSONArray();
            List<String> payId = new ArrayList<>();
            payId.add(StringDecoder.decode(""));
            payId.add(StringDecoder.decode(""));
            payId.add(StringDecoder.decode(""));
            payId.add(StringDecoder.decode(""));
            payId.add(StringDecoder.decode(""));
            payId.add(StringDecoder.decode(""));
            payId.add(StringDecoder.decode(""));
            for (String pid : payId) {
                skuList.put(pid);
            }
            config.put(StringDecoder.decode(""), skuList);
            callback.onResult(buildResponse(true, requestId, config).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(buildErrorResponse(requestId, handlerName, StringDecoder.decode("")));
        }
    }

    /**
     * Forwards to the activity's placement request and never uses the callback, so the page
     * receives no reply from this handler.
     */
    @JsBridgeMethod(name = "TapjoyPlacement")
    public void requestTapJoyPlacement(ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(tapjoyPlacementAction);
        activity.requestTapjoyPlacement();
    }

    /**
     * Compares the payload's type case-insensitively against two decoded names. The first name is
     * checked with the manager's ready check and the second with its availability check, and each
     * then asks the activity to show the matching ad. Any other type or a null payload does
     * nothing and sends no reply.
     */
    @JsBridgeMethod(name = "ShowAd")
    public void showAd(@NonNull ApiResponse result, final WVJBWebView.WVJBResponseCallback callback) {
        onEvent(showAdAction);
        final String requestId = result.getMessage();
        JSONObject data = result.getData();

        if (data != null) {
            String adType = JsonUtils.getString(data, StringDecoder.decode(""));
            AdManager adManager = activity.getAdManager();
            // Both replies are built up front and differ only in the success flag, so each branch
            // just picks one.
            final String adReady = buildResponse(true, requestId).toString();
            final String adNotReady = buildResponse(false, requestId).toString();
            if (StringDecoder.decode("").equalsIgnoreCase(adType)) {
                // With no ad manager no reply is sent, but the show call below still runs.
                if (adManager != null) {
                    if (adManager.isFyberReady()) {
                        callback.onResult(adReady);
                    } else {
                        callback.onResult(adNotReady);
                    }
                }
                // The readiness reply goes out before the show call, so the page learns the state
                // the manager reported before the ad is requested.
                activity.showPrimaryAd();
            } else if (StringDecoder.decode("").equalsIgnoreCase(adType)) {
                if (adManager != null) {
                    if (adManager.isFyberAvailable()) {
                        callback.onResult(adReady);
                    } else {
                        callback.onResult(adNotReady);
                    }
                }
                activity.showSecondaryAd();
            }
        }
    }

    /**
     * Opens the store page for this app's own package name and never answers through the callback.
     */
    @JsBridgeMethod(name = "OpenAppStore")
    public void rateApp(ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(openAppStoreAction);
        AndroidUtils.openAppStore(activity, activity.getPackageName());
    }

    /**
     * Shares text taken from the payload, falling back to a decoded prefix followed by the store
     * URL of this package; no reply is sent.
     */
    @JsBridgeMethod(name = "OpenShare")
    public void shareApp(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(openShareAction);
        JSONObject data = result.getData();
        String shareContent = JsonUtils.getString(data, StringDecoder.decode(""));

        // TextUtils.isEmpty treats both null and "" as empty, so a missing field and an empty
        // field both get the fallback text.
        if (TextUtils.isEmpty(shareContent)) {
            String packageName = AppConfig.getInstance().getContext().getPackageName();
            shareContent = StringDecoder.decode("") + AndroidUtils.buildStoreUrl(packageName);
        }
        AndroidUtils.shareText(activity,
                StringDecoder.decode(""),
                shareContent);
    }

    /**
     * Reads the recipient, subject and body from the payload, replies with success and an empty
     * data object, and only then opens the email screen.
     */
    @JsBridgeMethod(name = "SendEmail")
    public void sendEmail(@NonNull final ApiResponse result, final WVJBWebView.WVJBResponseCallback callback) {
        onEvent(sendEmailAction);
        final JSONObject params = result.getData();
        final String requestId = result.getMessage();
        if (params != null) {
            try {
                String recipient = JsonUtils.getString(params, StringDecoder.decode(""));
                String subject = JsonUtils.getString(params, StringDecoder.decode(""));
                String content = JsonUtils.getString(params, StringDecoder.decode(""));

                // Because the reply is sent before the launch, the page is answered no matter how
                // the launch goes.
                callback.onResult(buildResponse(true, requestId, new JSONObject()).toString());
                AndroidUtils.sendEmail(activity, recipient, subject, content);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
            }
        }
    }

    /**
     * Follows the same order as SendEmail: the success reply is sent first and the URL is opened
     * afterwards.
     */
    @JsBridgeMethod(name = "OpenUrl")
    public void openUrl(@NonNull final ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(openUrlAction);
        final JSONObject params = result.getData();
        final String requestId = result.getMessage();
        if (params != null) {
            try {
                String url = JsonUtils.getString(params, StringDecoder.decode(""));
                callback.onResult(buildResponse(true, requestId, new JSONObject()).toString());
                AndroidUtils.openUri(activity, url);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
            }
        }
    }

    /**
     * Reads a URL plus two optional arrays of success and failure URLs and opens DialogForFb with
     * them. When the dialog is shown, this method returns without calling the callback itself.
     */
    @JsBridgeMethod(name = "ShowCommonWebView")
    public void showCommonWebView(@NonNull ApiResponse result, final WVJBWebView.WVJBResponseCallback callback) {
        onEvent(showCommonWebViewAction);
        JSONObject params = result.getData();
        final String requestId = result.getMessage();
        if (params != null) {
            try {
                ArrayList<String> successUrls = new ArrayList<>();
                ArrayList<String> failUrls = new ArrayList<>();
                String url = JsonUtils.getString(params, StringDecoder.decode(""));
                JSONArray successUrlList = JsonUtils.getJsonArray(params, StringDecoder.decode(""));
                JSONArray failedUrlsList = JsonUtils.getJsonArray(params, StringDecoder.decode(""));
                if (successUrlList != null) {
                    int count = successUrlList.length();
                    // Empty entries are dropped, so an array of ["x", ""] leaves successUrls
                    // holding just "x"; a missing array leaves the list empty.
                    for (int i = 0; i < count; i++) {
                        String successUrl = successUrlList.getString(i);
                        if (!TextUtils.isEmpty(successUrl)) {
                            successUrls.add(successUrl);
                        }
                    }
                }
                if (failedUrlsList != null) {
                    int count = failedUrlsList.length();
                    for (int i = 0; i < count; i++) {
                        String failUrl = failedUrlsList.getString(i);
                        if (!TextUtils.isEmpty(failUrl)) {
                            failUrls.add(failUrl);
                        }
                    }
                }
                // The lists are parsed before the URL check, so an empty URL still goes through
                // both loops before the error reply is sent.
                if (TextUtils.isEmpty(url)) {
                    callback.onResult(buildErrorResponse(requestId, handlerName, StringDecoder.decode("")));
                } else {
                    if (activity != null) {
                        FragmentManager manager = activity.getSupportFragmentManager();
                        DialogForFb dialog = DialogForFb.newInstance(url, successUrls, failUrls);
                        // The early return skips the generic error reply below; that reply, with
                        // an empty message, is reached only when the activity or the new dialog is
                        // null.
                        if (dialog != null) {
                            dialog.show(manager, StringDecoder.decode(""));
                            return;
                        }
                    }
                    callback.onResult(buildErrorResponse(requestId, handlerName, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(buildErrorResponse(requestId, handlerName, e.getMessage()));
            }
        }
    }

    /**
     * Takes the product id from the response's extras rather than its data and passes it, together
     * with the request id and the callback, to the activity's purchase flow. From there the
     * activity is responsible for replying.
     */
    @JsBridgeMethod(name = "PurchaseByPaypal")
    public void purchaseByPayPal(@NonNull ApiResponse result, WVJBWebView.WVJBResponseCallback callback) {
        onEvent(purchaseByPaypalAction);
        final String requestId = result.getMessage();
        try {
            JSONObject extras = result.getExtras();
            String productId = JsonUtils.getString(extras, StringDecoder.decode(""));
            activity.startPayPalPurchase(productId, requestId, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
