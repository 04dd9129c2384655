// Stand-in for the Fyber SDK's ad format, passed to a request callback when no ad is available.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL,
    REWARDED_VIDEO
}
