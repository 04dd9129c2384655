/*
 * Sends action messages from native code into the page of a bridge web view. sendMessage builds a
 * JSON object holding the action and an optional value, calls the page handler registered under
 * messageHandlerName, and logs whatever the page returns. sendDefaultMessage is sendMessage with
 * actionRefresh and no value.
 */
package com.github.cm.app.util;

import android.text.TextUtils;
import android.util.Log;

import com.github.cm.app.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class BridgeMessenger {

    private static final String tag = StringDecoder.decode("");

    public static final String messageHandlerName = StringDecoder.decode("");

    public static final String keyTitle = StringDecoder.decode("");
    public static final String keyMessage = StringDecoder.decode("");
    public static final String keyUrl = StringDecoder.decode("");
    public static final String keyImage = StringDecoder.decode("");

    public static final String actionRefresh = StringDecoder.decode("");
    public static final String actionClose = StringDecoder.decode("");

    public static void sendMessage(WVJBWebView bridgeWebView, String action, String keyValue) {
        JSONObject message = new JSONObject();
        try {
            message.put(StringDecoder.decode(""), action);
            // The value key is left out entirely when keyValue is null or empty, so the page sees
            // only the action.
            if (!TextUtils.isEmpty(keyValue))
                message.put(StringDecoder.decode(""), keyValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null web view turns the call into a no-op after the JSON is built.
        if (bridgeWebView != null) {
            bridgeWebView.callHandler(messageHandlerName, message.toString(), new WVJBWebView.WVJBResponseCallback() {
                @Override
                public void onResult(Object data) {
                    // The page's reply is only logged; nothing reaches the caller.
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + data.toString());
                }
            });
        }
    }

    public static void sendDefaultMessage(WVJBWebView bridgeWebView) {
        sendMessage(bridgeWebView, actionRefresh, "");
    }
}
