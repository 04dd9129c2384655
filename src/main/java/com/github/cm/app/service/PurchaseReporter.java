/*
 * Turns a completed purchase into a JSON report, encrypts its text with CryptoUtils and posts it
 * as plain text to the server URL taken from resources. The URL and the main-thread handler are
 * read on the calling thread. Building the report, encrypting it and the blocking HTTP call run on
 * a new thread for each report, and the outcome reaches the callback through the main looper. One
 * OkHttpClient with 15-second connect and read timeouts serves every report. Failures caught in
 * the worker, including JSON and runtime errors, reach onError as an IOException.
 */
package com.github.cm.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.SkuDetails;
import com.github.cm.app.AppConfig;
import com.github.cm.app.R;
import com.github.cm.app.network.http.HttpCallback;
import com.github.cm.app.util.CryptoUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts purchases, encrypted with CryptoUtils, to R.string.purchase_server_url.
 */
public final class PurchaseReporter {
    public static final int TYPE_PURCHASE = 1;
    // keys of the reported JSON (before encryption)
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_PURCHASE_TOKEN = "purchaseToken";
    public static final String KEY_SKU_DETAILS = "skuDetails";

    private static final int TIMEOUT_MS = 15000;
    private static final PurchaseReporter instance = new PurchaseReporter();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();

    private PurchaseReporter() {
    }

    public static PurchaseReporter getInstance() {
        return instance;
    }

    /**
     * Posts on a background thread; answers on the main thread: onSuccess for a 2xx answer,
     * else onError.
     */
    public void reportPurchase(final PurchaseData purchaseData, final SkuDetails skuDetails,
                               final HttpCallback callback) {
        // AppConfig's context has to be set already, as AppInitializer does, or this line has no
        // context to read the URL from.
        Context context = AppConfig.getInstance().getContext();
        final String serverUrl = context.getString(R.string.purchase_server_url);
        // The handler is bound to the main looper, so both onSuccess and onError run on the UI
        // thread whichever thread posts them.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject report = new JSONObject();
                    report.put(KEY_PRODUCT_ID, purchaseData.productId);
                    report.put(KEY_ORDER_ID, purchaseData.orderId);
                    report.put(KEY_PURCHASE_TOKEN, purchaseData.purchaseToken);
                    // The SKU details are optional; when they are null the key is left out of the
                    // report.
                    if (skuDetails != null) {
                        report.put(KEY_SKU_DETAILS, skuDetails.toString());
                    }
                    post(serverUrl, CryptoUtils.encrypt(report.toString()), mainHandler, callback);
                } catch (IOException e) {
                    answerError(mainHandler, callback, e);
                } catch (JSONException | RuntimeException e) {
                    answerError(mainHandler, callback, new IOException(e));
                }
            }
        }).start();
    }

    private void post(String serverUrl, String body, Handler mainHandler, final HttpCallback callback) throws IOException {
        Request request = new Request.Builder()
                .url(serverUrl)
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body))
                .build();

        // execute() blocks this worker thread until the answer arrives or a timeout throws an
        // IOException, which the caller turns into onError.
        final Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                // A non-2xx status such as "HTTP 500 Internal Server Error" is thrown, so it takes
                // the same onError path as a network failure.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // The body is read here, before finally closes the response, so the callback gets the
            // text even though the Response it receives is already closed.
            final String answer = response.body().string();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(TYPE_PURCHASE, response, answer);
                }
            });
        } finally {
            // Runs on success and on error alike and frees the connection; the posted success
            // callback runs later, after this.
            response.close();
        }
    }

    private void answerError(Handler mainHandler, final HttpCallback callback, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
