/*
 * Builds the base answer object that bridge calls send back to the page; BaseJsHandler and
 * WebActivity's purchase listener add their own fields to it.
 */
package com.github.cm.app.helper;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequestHelper {
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_REQUEST_ID = "requestId";

    private HttpRequestHelper() {
    }

    /**
     * The answer sent back to the page: {"success": bool, "requestId": id}.
     */
    public static JSONObject makeResult(boolean success, String requestId) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_SUCCESS, success);
            // A null requestId leaves the key out, since JSONObject.put removes a name given null.
            result.put(KEY_REQUEST_ID, requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
