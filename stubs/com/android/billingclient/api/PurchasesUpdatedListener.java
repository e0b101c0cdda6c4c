/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Told the outcome of each billing flow; here always USER_CANCELED with no
 * purchases.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
