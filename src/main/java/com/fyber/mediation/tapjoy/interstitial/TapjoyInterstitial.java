/*
 * Loads and shows Tapjoy interstitials through a TJPlacement. If the current placement already
 * holds ready content, load reports it as available at once. Otherwise load posts one request to
 * the main thread, which takes the placement id from "tpn_placement_id" in context data or falls
 * back to the adapter's configured id, then creates the placement and requests content.
 * requestPending stops overlapping requests, and the listener callbacks clear it while reporting
 * the outcome. show calls showContent on the placement, so it relies on an earlier load having
 * created one.
 */
package com.fyber.mediation.tapjoy.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.mediation.tapjoy.TapjoyAdapter;
import com.fyber.utils.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * 
 * Interstitial ad for Tapjoy.
 * 
 */
public class TapjoyInterstitial extends InterstitialAdapter<TapjoyAdapter> implements TJPlacementListener {
	private static final String TAG = "a";

	/**
	 * Null until the first posted request runs, and replaced by each new request.
	 */
	private TJPlacement placement;
	/**
	 * Blocks a new request while one is in flight; cleared on no placement id, no content,
	 * failure or content ready.
	 */
	private boolean requestPending = false;
    /**
     * Tied to the main looper, so placement creation and content requests run on the main thread.
     */
    private final Handler mainHandler;

	/**
	 * Fyber's view controller to provide interstitials for Tapjoy
	 * 
	 * @param adapter the Tapjoy mediation adapter
	 */
	public TapjoyInterstitial(TapjoyAdapter adapter) {
		super(adapter);
        mainHandler = new Handler(Looper.getMainLooper());
	}
	
	@Override
    protected void show(Activity activity) {
		placement.showContent();
    }

    @Override
    protected void load(Context context) {
    	// Ready content from an earlier request is reused without a new request.
    	if (placement != null && placement.isContentReady()) {
    		setAdAvailable();
    	} else if (!requestPending) {
            // Set before the task is posted, so a second load cannot post another request.
            requestPending = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The placement id from context data wins over the adapter's configured id.
                    String id = TapjoyInterstitial.this.getContextData().get("tpn_placement_id");
                    if (id == null || id.equals("")) {
                        Logger.info(TAG, "No placement id found in context data, falling back to configs.");
                        if (adapter.getPlacementId() == null || adapter.getPlacementId().equals("")) {
                            // Clears requestPending, so a later load can try again.
                            requestPending = false;
                            setAdError("no_placement_id");
                            return;
                        }
                        id = adapter.getPlacementId();
                    }
                    // Each request builds a fresh placement with this object as its listener.
                    placement = Tapjoy.getPlacement(id, TapjoyInterstitial.this);
                    placement.setMediationName("fyber");
                    placement.setAdapterVersion("4.1.0");
                    placement.requestContent();
                }
            });
    	}
    }
    
	@Override
    public void onRequestSuccess(TJPlacement placement) {
		
		// When content is available, nothing is reported here; requestPending stays set until
		// onContentReady or onRequestFailure.
		if (!placement.isContentAvailable()) {
			requestPending = false;
			Logger.info(TAG, "No Tapjoy interstitials available");
			setAdNotAvailable();
		}
		
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
    	// Cleared so that a later load can retry.
    	requestPending = false;
    	setAdError("Tapjoy interstitial request failed");
    }

    @Override
    public void onContentReady(TJPlacement placement) {
    	requestPending = false;
    	setAdAvailable();
    }
    
    @Override
    public void onContentShow(TJPlacement placement) {
    	interstitialShown();
    }
    
    @Override
    public void onContentDismiss(TJPlacement placement) {
    	interstitialClosed();
    }
    
	/**
	 * Purchase and reward requests from Tapjoy are ignored.
	 */
	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {}
}
