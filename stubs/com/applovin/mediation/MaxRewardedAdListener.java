/*
 * Stand-in for the AppLovin MAX ad service rewarded listener. The stand-in rewards every shown
 * rewarded ad before it is hidden.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
