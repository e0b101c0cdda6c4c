/*
 * Stand-in for Google's User Messaging Platform consent service (the real SDK is not served by
 * any registry here). Carries no settings; it only exists to be passed to the info update.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
