// Stand-in for the Fyber SDK's banner adapter base; no adapter here supports banners, so it has
// no members.
package com.fyber.ads.banners.mediation;

import com.fyber.mediation.MediationAdapter;

public abstract class BannerAdapter<T extends MediationAdapter> {
}
