/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Told the purchases the player owns; here always none.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
