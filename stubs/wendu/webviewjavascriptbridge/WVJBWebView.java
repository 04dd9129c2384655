// Stand-in for the JS-bridge WebView library. Routes messages both ways:
// - page to native: the page calls WVJBInterface.postMessage(json) with {"handlerName", "data",
//   "callbackId"} (a call) or {"responseId", "responseData"} (an answer); handled on the main thread.
// - native to page: WVJBBridge._handleMessageFromNative(<message JSON>) through evaluateJavascript,
//   same two shapes; the WVJBBridge object is injected when a page finishes loading.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class WVJBWebView extends WebView {
    private static final String TAG = "WVJBWebView";
    public static final String INTERFACE_NAME = "WVJBInterface";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WVJBBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){" + INTERFACE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.WVJBBridge={"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='js_'+(++uid);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(!h)return;"
            + "h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}"
            + "};})();";

    /** Response callback. */
    public interface WVJBResponseCallback {
        void onResult(Object data);
    }

    /** A native handler the page can call. */
    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private int uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the page's handler; callback (may be null) receives the page's answer.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "native_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        sendToPage(message);
    }

    /**
     * Entry point of the page (any thread); the message is handled on the main thread.
     */
    @JavascriptInterface
    public void postMessage(final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(json);
            }
        });
    }

    private void handleMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad message: " + json, e);
            return;
        }

        if (message.has("responseId")) {
            WVJBResponseCallback callback = responseCallbacks.remove(message.optString("responseId"));
            if (callback != null) {
                callback.onResult(valueOf(message, "responseData"));
            }
            return;
        }

        String handlerName = message.optString("handlerName");
        WVJBHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler: " + handlerName);
            return;
        }
        final String callbackId = message.has("callbackId") ? message.optString("callbackId") : null;
        handler.handler(valueOf(message, "data"), new WVJBResponseCallback() {
            @Override
            public void onResult(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
                sendToPage(response);
            }
        });
    }

    private static Object valueOf(JSONObject message, String key) {
        return message.isNull(key) ? null : message.opt(key);
    }

    private void sendToPage(JSONObject message) {
        final String script = "window.WVJBBridge&&WVJBBridge._handleMessageFromNative(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
