// Stand-in for the Fyber SDK's rewarded video adapter base: its reports to the SDK, logged by
// FormatAdapter as "<network> video <event>", e.g. "AppLovin video sendValidationEvent: Success".
package com.fyber.ads.videos.mediation;

import com.fyber.ads.mediation.FormatAdapter;
import com.fyber.mediation.MediationAdapter;

public abstract class VideoAdapter<T extends MediationAdapter> extends FormatAdapter<T> {

    public VideoAdapter(T adapter) {
        super(adapter, "video");
    }

    protected void sendValidationEvent(ValidationResult result) {
        report("sendValidationEvent: " + result);
    }

    protected void notifyVideoStarted() {
        report("notifyVideoStarted");
    }

    protected void notifyVideoError() {
        report("notifyVideoError");
    }

    protected void notifyVideoClosed() {
        report("notifyVideoClosed");
    }

    protected void notifyVideoCompleted() {
        report("notifyVideoCompleted");
    }
}
