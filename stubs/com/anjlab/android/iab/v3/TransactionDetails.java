// Stand-in for the billing library's transaction details: wraps the purchase info. Only a test
// makes one (and hands it to the billing handler itself); the stand-in billing never does.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    /** The purchase info. */
    public final PurchaseInfo e;

    public TransactionDetails(PurchaseInfo info) {
        this.e = info;
    }

    @Override
    public String toString() {
        return "TransactionDetails(" + e + ")";
    }
}
