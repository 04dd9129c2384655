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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import okhttp3.r;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts purchases, encrypted with CryptoUtils, to R.string.purchase_server_url.
 */
public final class PurchaseReporter {
    public static final int TYPE_PURCHASE = 1;
    // keys of the reported JSON (before encryption)
    public static final String KEY_PURCHASE = "purchase";
    public static final String KEY_SKU_DETAILS = "skuDetails";

    private static final int TIMEOUT_MS = 15000;
    private static final PurchaseReporter instance = new PurchaseReporter();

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
        Context context = AppConfig.getInstance().getContext();
        final String serverUrl = context.getString(R.string.purchase_server_url);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject report = new JSONObject();
                    report.put(KEY_PURCHASE, purchaseData.toString());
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
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }

            final int code = connection.getResponseCode();
            final String message = connection.getResponseMessage();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + message);
            }
            final String answer = read(connection.getInputStream());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(TYPE_PURCHASE, new r(code, message), answer);
                }
            });
        } finally {
            connection.disconnect();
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

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
