// Stand-in for the AppLovin SDK's display callback: adDisplayed when a ready ad is shown, adHidden
// when a test hides it.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
