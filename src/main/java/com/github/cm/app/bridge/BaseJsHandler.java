/*
 * Gives subclasses shared state and builders for bridge answers. onEvent records the name of the
 * handler that is running. Each buildResponse call stores the request id it answers in
 * lastRequestId before building the base object with HttpRequestHelper.makeResult. The data form
 * and the error form add their fields to that base; the error form returns text instead of a
 * JSONObject.
 */
package com.github.cm.app.bridge;

import android.util.Log;

import com.github.cm.app.helper.HttpRequestHelper;
import com.github.cm.app.ui.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the page's bridge handlers: answers in the HttpRequestHelper.makeResult shape.
 */
public abstract class BaseJsHandler {
    private static final String TAG = "BaseJsHandler";
    public static final String KEY_DATA = "data";
    public static final String KEY_HANDLER_NAME = "handlerName";
    public static final String KEY_MESSAGE = "message";

    protected WebActivity activity;
    protected String handlerName;
    protected String lastRequestId;

    /**
     * Records the handler being run.
     */
    protected void onEvent(String name) {
        handlerName = name;
        Log.d(TAG, "onEvent " + name);
    }

    protected JSONObject buildResponse(boolean success, String requestId) {
        // Overwritten on every answer, errors included, because the other two builders call this
        // one.
        lastRequestId = requestId;
        return HttpRequestHelper.makeResult(success, requestId);
    }

    /**
     * {"success", "requestId", "data"}.
     */
    protected JSONObject buildResponse(boolean success, String requestId, JSONObject data) {
        JSONObject response = buildResponse(success, requestId);
        try {
            // A null data leaves the key out, since JSONObject.put removes a name given null.
            response.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * {"success": false, "requestId", "handlerName", "message"} as text.
     */
    protected String buildErrorResponse(String requestId, String handlerName, String message) {
        JSONObject response = buildResponse(false, requestId);
        try {
            // Uses the handlerName argument, not the field that onEvent sets.
            response.put(KEY_HANDLER_NAME, handlerName);
            response.put(KEY_MESSAGE, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response.toString();
    }
}
