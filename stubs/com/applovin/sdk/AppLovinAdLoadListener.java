// Stand-in for the AppLovin SDK's load callback: called only when a test delivers or fails a load.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
