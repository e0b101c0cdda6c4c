/*
 * Stand-in for the AppLovin MAX ad service ad formats: the five formats the app uses, each with a
 * display name. toString gives the constant's name.
 */
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER("Banner"),
    INTERSTITIAL("Interstitial"),
    REWARDED("Rewarded"),
    NATIVE("Native"),
    APP_OPEN("App Open");

    private final String displayName;

    MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
