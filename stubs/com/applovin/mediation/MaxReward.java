/*
 * Stand-in for an AppLovin MAX ad service reward. The app reads nothing from it; it is only
 * passed to onUserRewarded.
 */
package com.applovin.mediation;

public class MaxReward {
}
