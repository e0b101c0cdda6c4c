/*
 * Stand-in for the Singular attribution SDK (the real SDK is not served by any registry here).
 * Holds one ad revenue report, which Singular.adRevenue logs.
 */
package com.singular.sdk;

public class SingularAdData {
    final String network;
    final String currency;
    final double revenue;

    public SingularAdData(String network, String currency, double revenue) {
        this.network = network;
        this.currency = currency;
        this.revenue = revenue;
    }
}
