/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Told the outcome of a consumption and its purchase token; here always OK.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
