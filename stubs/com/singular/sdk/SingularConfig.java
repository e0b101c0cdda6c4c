/*
 * Stand-in for the Singular attribution SDK (the real SDK is not served by any registry here).
 * Holds the keys passed to Singular.init, which only logs the API key.
 */
package com.singular.sdk;

public class SingularConfig {
    final String apiKey;
    final String secret;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }
}
