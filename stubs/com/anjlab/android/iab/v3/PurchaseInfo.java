// Stand-in for the billing library's purchase info: the store's response data, with the purchase
// data read from it (the signature it is made with is not kept: nothing reads it).
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String responseData;
    /** The purchase data parsed from responseData. */
    public final PurchaseData c;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.c = new PurchaseData(responseData);
    }

    @Override
    public String toString() {
        return responseData;
    }
}
