// Stand-in for the in-app billing library's processor: no store, nothing sent anywhere, and it
// answers unpaid: nothing is subscribed, a purchase is only logged and never reported as bought,
// no product details, activity results are not handled. It keeps what it is handed and logs each
// call under tag "IabBilling". Only initialize (c()) calls back, with the handler's b().
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class c {
    private static final String TAG = "IabBilling";

    /** The billing handler: a(productId, details) purchased, a() history restored, a(code, error) error, b() initialized. */
    public interface b_2 {
        void a(String productId, TransactionDetails details);

        void a();

        void a(int errorCode, Throwable error);

        void b();
    }

    private final b_2 handler;
    private boolean initialized;

    public c(Context context, String licenseKey, b_2 handler) {
        this.handler = handler;
        Log.d(TAG, "created");
    }

    /** Whether the billing service is available: always true here. */
    public static boolean a(Context context) {
        return true;
    }

    /** Initializes: marks this initialized and tells the handler (b()). */
    public void c() {
        initialized = true;
        Log.d(TAG, "initialize");
        if (handler != null) {
            handler.b();
        }
    }

    /** Whether this is initialized (and not released). */
    public boolean e() {
        return initialized;
    }

    /** Whether the sku is subscribed: never here. */
    public boolean c(String sku) {
        Log.d(TAG, "isSubscribed " + sku + " -> false");
        return false;
    }

    /** Starts a purchase: only logged; it is never reported as bought. */
    public void a(Activity activity, String sku) {
        Log.d(TAG, "purchase " + sku);
    }

    /** Product details for the sku: none here (no catalogue). */
    public SkuDetails d(String sku) {
        Log.d(TAG, "getPurchaseListingDetails " + sku + " -> null");
        return null;
    }

    /** Handles an activity result: never here. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleActivityResult " + requestCode + " " + resultCode + " -> false");
        return false;
    }

    /** Releases: no longer initialized. */
    public void d() {
        initialized = false;
        Log.d(TAG, "release");
    }
}
