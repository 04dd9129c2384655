/*
 * An immutable group of four strings, all set in the constructor; AppConfig keeps the current one
 * and serves its client secret as the app key.
 */
package com.github.cm.app.model;

/**
 * Client settings the page hands over with InitializeConfig.
 */
public class Credentials {
    public final String clientId;
    public final String clientSecret;
    public final String countryCode;
    public final String languageCode;

    public Credentials(String clientId, String clientSecret, String countryCode, String languageCode) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }
}
