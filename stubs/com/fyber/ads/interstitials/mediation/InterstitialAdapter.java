// Stand-in for the Fyber SDK's interstitial adapter base: its reports to the SDK, logged by
// FormatAdapter as "<network> interstitial <event>".
package com.fyber.ads.interstitials.mediation;

import com.fyber.ads.mediation.FormatAdapter;
import com.fyber.mediation.MediationAdapter;

public abstract class InterstitialAdapter<T extends MediationAdapter> extends FormatAdapter<T> {

    public InterstitialAdapter(T adapter) {
        super(adapter, "interstitial");
    }

    protected void setAdAvailable() {
        report("setAdAvailable");
    }

    protected void setAdNotAvailable() {
        report("setAdNotAvailable");
    }

    protected void setAdError(String message) {
        report("setAdError: " + message);
    }

    protected void showError(String message) {
        report("showError: " + message);
    }

    protected void interstitialShown() {
        report("interstitialShown");
    }

    protected void interstitialClosed() {
        report("interstitialClosed");
    }

    protected void interstitialClicked() {
        report("interstitialClicked");
    }
}
