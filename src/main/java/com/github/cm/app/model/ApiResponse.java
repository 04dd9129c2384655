/*
 * Reads the three parts of a bridge call once, in the constructor, into final fields; WebActivity
 * builds one for each call that reaches a JsBridgeHandlers method and passes it on with the raw
 * JSON.
 */
package com.github.cm.app.model;

import org.json.JSONObject;

import util.json.JsonUtils;

/**
 * A call from the page: {"data": {...}, "message": "request id", "extras": {...}}.
 */
public class ApiResponse {
    public static final String KEY_DATA = "data";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private final JSONObject data;
    private final String message;
    private final JSONObject extras;

    public ApiResponse(JSONObject json) {
        data = JsonUtils.getJsonObject(json, KEY_DATA);
        message = JsonUtils.getString(json, KEY_MESSAGE);
        extras = JsonUtils.getJsonObject(json, KEY_EXTRAS);
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * The request id of the call.
     */
    public String getMessage() {
        return message;
    }

    public JSONObject getExtras() {
        return extras;
    }
}
