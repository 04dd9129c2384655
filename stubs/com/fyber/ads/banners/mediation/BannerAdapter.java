// Stand-in for the Fyber SDK's banner adapter base; no adapter here supports banners, so it has
// no members beyond the adapter it belongs to.
package com.fyber.ads.banners.mediation;

import com.fyber.mediation.MediationAdapter;

public abstract class BannerAdapter<T extends MediationAdapter> {
    protected final T adapter;

    public BannerAdapter(T adapter) {
        this.adapter = adapter;
    }
}
