/*
 * Stand-in for the AppLovin MAX ad service paid-impression listener. The stand-in ads call it on
 * the main thread for each paid impression.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
