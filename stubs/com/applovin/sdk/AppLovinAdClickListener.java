// Stand-in for the AppLovin SDK's click callback: called only when a test clicks a shown ad.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
