// Stand-in for the Fyber SDK's video availability result, reported by a video adapter.
package com.fyber.ads.videos.mediation;

public enum ValidationResult {
    Success,
    NoVideoAvailable,
    Error
}
