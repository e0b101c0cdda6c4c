/*
 * Stand-in for the AppLovin MAX ad service SDK configuration. Here it only reports the device
 * locale's country.
 */
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
