// Stand-in for an AppLovin ad: only passed through listener callbacks; the stand-ins make one
// when a test delivers an ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
