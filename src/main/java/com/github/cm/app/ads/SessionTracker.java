/*
 * Static helpers that connect the Tapjoy SDK and set its user id from a web bridge request.
 * startSession connects with a key from string resources and one connect flag set to false. On
 * success it sends CONNECTED_ACTION as a local broadcast so other components can react; failures
 * are only logged. setUserId reads a request id and a nested user object from the bridge payload,
 * answers the page with a result tied to that request id, and passes the id to Tapjoy only in the
 * success branch.
 */
package com.github.cm.app.ads;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.cm.app.R;
import com.github.cm.app.StringDecoder;
import com.github.cm.app.helper.HttpRequestHelper;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import util.json.JsonUtils;

public class SessionTracker {
    private static final String TAG = StringDecoder.decode("");

    /**
     * Action of the local broadcast sent after a successful connect; receivers register for this
     * action.
     */
    public static final String CONNECTED_ACTION = StringDecoder.decode("");

    public static void startSession(final Context context) {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put(StringDecoder.decode(""), false);

        Tapjoy.connect(context, context.getString(R.string.tapjoy_key), connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));

                // Sent through LocalBroadcastManager, so only receivers inside this app get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CONNECTED_ACTION));
            }

            @Override
            public void onConnectFailure() {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
    }

    /**
     * The callback is answered with success before Tapjoy confirms the id, and the outcome of
     * setUserID is only logged. An empty id or a null callback takes the else branch, so with a
     * null callback Tapjoy never receives the id and nobody is answered.
     */
    public static void setUserId(JSONObject data, WVJBWebView.WVJBResponseCallback callback) {
        String requestId = JsonUtils.getString(data, StringDecoder.decode(""));
        JSONObject userInfo = JsonUtils.getJsonObject(data, StringDecoder.decode(""));
        String id = JsonUtils.getString(userInfo, StringDecoder.decode(""));

        if(!TextUtils.isEmpty(id) && callback != null) {
            callback.onResult(HttpRequestHelper.makeResult(true, requestId).toString());

            Tapjoy.setUserID(id, new TJSetUserIDListener() {
                @Override
                public void onSetUserIDSuccess() {
                    Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onSetUserIDFailure(String message) {
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + message);
                }
            });

        } else {
            Log.d(TAG, StringDecoder.decode(""));
            if (callback != null) {
                callback.onResult(HttpRequestHelper.makeResult(false, requestId).toString());
            }
        }
    }
}
