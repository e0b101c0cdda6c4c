/*
 * Stand-in for the AppLovin MAX ad service banner listener. The stand-in banner never expands or
 * collapses, so only the MaxAdListener calls arrive.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
