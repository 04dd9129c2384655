/*
 * A base listener that logs each Tapjoy placement event with the placement's name, skipping the
 * log when the placement is null. It does not implement onContentDismiss, so concrete subclasses
 * must supply it. A subclass that overrides an event can call super to keep the log line.
 */
package com.github.cm.app.ads;

import android.util.Log;

import com.github.cm.app.StringDecoder;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public abstract class TapjoyPlacementListener implements TJPlacementListener {
    private static final String TAG = StringDecoder.decode("");

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        if (placement != null) {
            Log.d(TAG, StringDecoder.decode("") + placement.getName());
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError tjError) {
        // Logs only when both the placement and the error are present, because the error message
        // is read.
        if (placement != null && tjError != null) {
            Log.d(TAG, StringDecoder.decode("") + placement.getName() +
                    StringDecoder.decode("") + tjError.message);
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        if (placement != null) {
            Log.d(TAG, StringDecoder.decode("") + placement.getName());
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        if (placement != null) {
            Log.d(TAG, StringDecoder.decode("") + placement.getName());
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {
        if (placement != null) {
            Log.d(TAG, StringDecoder.decode("") + placement.getName() +
                    StringDecoder.decode("") + productId);
        }
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity) {
        if (placement != null) {
            Log.d(TAG, StringDecoder.decode("") + placement.getName() +
                    StringDecoder.decode("") + itemId);
        }
    }
}
