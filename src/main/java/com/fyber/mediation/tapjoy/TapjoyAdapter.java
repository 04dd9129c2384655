package com.fyber.mediation.tapjoy;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BannerAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialAdapter;
import com.fyber.ads.videos.mediation.VideoAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.tapjoy.interstitial.TapjoyInterstitial;
import com.fyber.utils.Logger;

import java.util.Map;

@AdapterDefinition(name = "Tapjoy", version = "4.1.0", apiVersion = 5)
public class TapjoyAdapter extends MediationAdapter {

    private static final String TAG = "a";

    private Map<String, Object> settings;
    private TapjoyInterstitial interstitialAdapter;

    @Override
    public BannerAdapter<TapjoyAdapter> getBannerAdapter() {
        return null; // Unsupported
    }

    @Override
    public VideoAdapter<TapjoyAdapter> getVideoAdapter() {
        return null; // Unsupported
    }

    @Override
    public InterstitialAdapter<TapjoyAdapter> getInterstitialAdapter() {
        return interstitialAdapter;
    }

    // The Tapjoy connection itself is made by the app; the adapter only keeps its settings and
    // builds the interstitial handler, which reads the placement id from them on each load.
    @Override
    public boolean start(Activity activity, Map<String, Object> settings) {
        Logger.info(TAG, "Starting mediation adapter Tapjoy 4.1.0");

        this.settings = settings;
        interstitialAdapter = new TapjoyInterstitial(this);

        return true;
    }

    /**
     * The placement id configured for this adapter, or null when it is missing or not a String.
     *
     * @return the configured placement id
     */
    public String getPlacementId() {
        return getConfigValue(settings, "placement.id", null, String.class);
    }

    @Override
    public String getNetworkName() {
        return "Tapjoy";
    }

    @Override
    public String getAdapterVersion() {
        // The same version TapjoyInterstitial passes to each placement.
        return "4.1.0";
    }
}
