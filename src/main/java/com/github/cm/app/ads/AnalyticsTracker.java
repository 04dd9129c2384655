/*
 * Forwards app events to the Kochava tracker. initTracker sets up the tracker with the app GUID
 * from string resources. trackEvent serves as a web view bridge handler: it reads an event name
 * and optional fields from the message's data object, sends the event, and answers the page with a
 * success result carrying the message's callback id. trackPurchase and trackRevenue send an event
 * whose name is the raw price string and whose price is the integer found after the last
 * separator.
 */
package com.github.cm.app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.github.cm.app.R;
import com.github.cm.app.StringDecoder;
import com.github.cm.app.helper.HttpRequestHelper;
import com.kochava.base.Tracker;

import org.json.JSONObject;

import util.json.JsonUtils;
import wendu.webviewjavascriptbridge.WVJBWebView;

public final class AnalyticsTracker {
    private static final String defaultKey = StringDecoder.decode("");
    private static final String fallbackKey = StringDecoder.decode("");
    private static final String contentTypeKey = StringDecoder.decode("");
    private static final String descriptionKey = StringDecoder.decode("");
    private static final String contentIdKey = StringDecoder.decode("");
    private static final String eventNameKey = StringDecoder.decode("");
    private static final String eventTypeKey = StringDecoder.decode("");

    public static void initTracker(Context context) {
        Tracker.configure(
                new Tracker.Configuration(context)
                        .setAppGuid(context.getString(R.string.kochava_key))
                        .setLogLevel(3)
        );
    }

    @SuppressLint("CheckResult")
    public static void trackEvent(JSONObject message, WVJBWebView.WVJBResponseCallback callback) {
        // The callback id is echoed back in the reply so the page can match the answer to its
        // call, while the event fields come from the nested data object.
        String callbackId = JsonUtils.getString(message, StringDecoder.decode(""));
        JSONObject data = JsonUtils.getJsonObject(message, StringDecoder.decode(""));
        String eventName = JsonUtils.getString(data, eventNameKey);
        String contentType = JsonUtils.getString(data, contentTypeKey);
        String description = JsonUtils.getString(data, descriptionKey);
        String contentId = JsonUtils.getString(data, contentIdKey);

        // Only the event name is always passed; each optional field is set only when non-empty, so
        // absent or empty values in the data object leave it unset.
        Tracker.Event event = new Tracker.Event(eventName);
        if (!TextUtils.isEmpty(contentType))
            event.setContentType(contentType);
        if (!TextUtils.isEmpty(description))
            event.setDescription(description);
        if (!TextUtils.isEmpty(contentId))
            event.setContentId(contentId);
        Tracker.sendEvent(event);
        // The reply reports success whenever sendEvent returns, without any result from the
        // tracker.
        callback.onResult(HttpRequestHelper.makeResult(true, callbackId).toString());
    }

    public static void trackPurchase(String price) {
        int priceValue = 0;
        try {
            // With no separator lastIndexOf gives -1, so substring starts at 0 and the whole
            // string is parsed; a price ending in the separator and then 499 gives 499.
            int separatorIndex = price.lastIndexOf(StringDecoder.decode(""));
            String amount = price.substring(separatorIndex + 1, price.length());
            priceValue = Integer.valueOf(amount);
        } catch (Exception ex) {
            // A non-integer amount such as "4.99", or a null price, throws inside the try and is
            // caught, so priceValue stays 0 and the event is still sent.
            ex.printStackTrace();
        }

        // The full unparsed price string becomes the event name, so the separator and its prefix
        // stay visible there.
        Tracker.Event event = new Tracker.Event(6)
                .setName(price)
                .setPrice(priceValue);
        Tracker.sendEvent(event);
    }

    public static void trackRevenue(String price) {
        int priceValue = 0;
        try {
            // Same parsing and fallback to 0 as trackPurchase; the event differs only in being
            // created from eventTypeKey.
            int separatorIndex = price.lastIndexOf(StringDecoder.decode(""));
            String amount = price.substring(separatorIndex + 1, price.length());
            priceValue = Integer.valueOf(amount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Tracker.Event event = new Tracker.Event(eventTypeKey)
                .setName(price)
                .setPrice(priceValue);
        Tracker.sendEvent(event);
    }
}
