// Stand-in for the billing library's product details: the type only. The stand-in billing has no
// catalogue and nothing else makes one, so none exists.
package com.anjlab.android.iab.v3;

public class SkuDetails {
}
