// Stand-in for the billing library's purchase info: the store's response data and signature, with
// the purchase data read from the response.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String responseData;
    public final String signature;
    /** The purchase data parsed from responseData. */
    public final PurchaseData c;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.c = new PurchaseData(responseData);
    }

    @Override
    public String toString() {
        return responseData;
    }
}
