/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Told when the connection is set up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
