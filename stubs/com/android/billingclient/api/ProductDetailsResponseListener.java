/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Told the details of the products asked for.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
