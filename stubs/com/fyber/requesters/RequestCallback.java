// Stand-in for the Fyber SDK's request callback: an ad intent, no ad of a format, or an error.
// Called only when a test answers a requester (OfferWallRequester or RewardedVideoRequester).
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError error);
}
