/*
 * Wraps an in-app billing processor to buy SKUs and turns each completed purchase into a coin
 * result for a listener. The constructor creates and initializes the processor only when the
 * billing service exists, so members that use billingProcessor need isAvailable() to be true.
 * After purchase() starts the flow, the host activity must pass its results to onActivityResult so
 * the processor can call onProductPurchased. With reportToServer set, the purchase is sent to a
 * server, and its encrypted reply is decrypted and parsed into a success flag and a coin count.
 * Without it, the listener gets onSuccess(-1) at once.
 */
package com.github.cm.app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.github.cm.app.R;
import com.github.cm.app.StringDecoder;
import com.github.cm.app.network.http.HttpCallback;
import com.github.cm.app.service.PurchaseReporter;
import com.github.cm.app.util.AndroidUtils;
import com.github.cm.app.util.CryptoUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

import util.json.JsonUtils;

public class BillingManager implements BillingProcessor.IBillingHandler {
    private static final String TAG = StringDecoder.decode("");

    private BillingProcessor billingProcessor;
    private BillingListener listener;
    private Context context;
    /**
     * Chooses between server verification of each purchase and an immediate local success with -1
     * coins.
     */
    private boolean reportToServer;
    /**
     * Read once at construction; when it is false, billingProcessor stays null.
     */
    private boolean available;

    /**
     * Receives purchase outcomes: onSuccess carries the server's coin count, or -1 when no server
     * report is made.
     */
    public interface BillingListener {
        void onSuccess(int coins);
        void onFailure();
    }

    public BillingManager(Context context, boolean reportToServer, BillingListener listener) {
        this.context = context;
        this.reportToServer = reportToServer;
        this.listener = listener;

        available = BillingProcessor.isIabServiceAvailable(context);

        if(available) {
            String googlePayKey = context.getString(R.string.google_pay_key);
            billingProcessor = new BillingProcessor(context, googlePayKey, this);
            billingProcessor.initialize();
        } else {
            log(StringDecoder.decode(""));
        }
    }

    /**
     * Returns without action when there is no activity or no processor. Offline, it shows a toast
     * instead of starting the flow. The subscription state is only logged and does not change the
     * path.
     */
    public void purchase(Activity activity, String sku) {
        if(activity == null || billingProcessor == null) {
            return;
        }

        if(AndroidUtils.isNetworkAvailable(activity)) {
            boolean isSubscribed = billingProcessor.isSubscribed(sku);
            log(StringDecoder.decode("") + isSubscribed);

            billingProcessor.purchase(activity, sku);
        } else {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Dereferences billingProcessor, so call it only when isAvailable() is true.
     */
    public boolean isReady() {
        return billingProcessor.isInitialized();
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public void onProductPurchased(@NonNull final String productId, @Nullable final TransactionDetails details) {
        log(StringDecoder.decode("") + productId
                + StringDecoder.decode("") + (details == null ? " " : details.toString()));

        if(reportToServer) {
            if(details == null) {
                log(StringDecoder.decode(""));
            } else {
                // The SKU is taken from the transaction's purchase data rather than from the
                // productId argument.
                String sku = details.purchaseInfo.purchaseData.productId;

                boolean isSubscribed = billingProcessor.isSubscribed(sku);
                log(StringDecoder.decode("") + isSubscribed);

                // The listing details for the SKU go to the server together with the purchase
                // data.
                SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(sku);

                PurchaseReporter.getInstance().reportPurchase(details.purchaseInfo.purchaseData, skuDetails, new HttpCallback() {
                    @Override
                    public void onSuccess(int type, Response response, String plain) {
                        // The body arrives encrypted and is decrypted before parsing. Any
                        // exception from decryption or JSON parsing lands in the catch, which
                        // reports failure.
                        String result = CryptoUtils.decrypt(plain);

                        try {
                            log(StringDecoder.decode("") + result);

                            // 1. get the json object
                            JSONObject object = new JSONObject(result);

                            // 2. get the JSON fields
                            boolean isSuccess = JsonUtils.getBoolean(object, StringDecoder.decode(""));
                            int coins = JsonUtils.getInt(object, StringDecoder.decode(""));

                            log(StringDecoder.decode("") + (isSuccess ? StringDecoder.decode("") : StringDecoder.decode("")));

                            // Coins are passed on only when the server marks the purchase
                            // successful; otherwise onFailure is called and the coin value is
                            // dropped.
                            if(listener != null) {
                                if (isSuccess) {
                                    listener.onSuccess(coins);
                                } else {
                                    listener.onFailure();
                                }
                            }

                        } catch(Exception ex) {
                            ex.printStackTrace();

                            if(listener != null) {
                                listener.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(IOException ex) {
                        // On a network error, a toast is shown when a context is held, and then
                        // failure is reported.
                        if(context != null) {
                            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        }

                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });
            }

        } else {
            // no server report: -1 means the coin count is unknown
            if(listener != null) {
                listener.onSuccess(-1);
            }
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        log(StringDecoder.decode(""));
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Only in local mode does a billing error reach the listener; in server mode it is just
        // logged.
        if(!reportToServer) {
            listener.onFailure();
        }
        log(StringDecoder.decode("") + errorCode
                + (error == null ? " " : error.getMessage()));
    }

    @Override
    public void onBillingInitialized() {
        log(StringDecoder.decode(""));
    }

    /**
     * Returns whether the processor consumed the result. Every activity result should be forwarded
     * here so purchases can complete. Needs isAvailable() to be true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null-checked, so calling it when billing was unavailable does nothing.
     */
    public void release() {
        if(billingProcessor != null) {
            billingProcessor.release();
        }
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
