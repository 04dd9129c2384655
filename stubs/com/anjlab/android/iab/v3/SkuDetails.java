// Stand-in for the billing library's product details: the JSON it was made from. The stand-in
// billing has no catalogue, so only a test makes one.
package com.anjlab.android.iab.v3;

import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject source;

    public SkuDetails(JSONObject source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
