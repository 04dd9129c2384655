// Stand-in for the billing library's purchase data: the product id read from the store's purchase
// JSON, and that JSON kept as given.
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    /** The product id (sku), or null when the JSON has none or cannot be read. */
    public String c;

    private final String json;

    public PurchaseData(String json) {
        this.json = json;
        String productId = null;
        if (json != null) {
            try {
                productId = new JSONObject(json).optString("productId", null);
            } catch (JSONException e) {
                productId = null;
            }
        }
        this.c = productId;
    }

    /** The purchase's JSON as the store gave it. */
    @Override
    public String toString() {
        return json;
    }
}
