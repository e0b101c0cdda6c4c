/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Told the outcome of an acknowledgement; here always OK.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
