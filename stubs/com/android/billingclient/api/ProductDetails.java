/*
 * Stand-in for the billing service (Google Play Billing); the real library is not served by any
 * registry here. Details of one product, made by BillingClient for each product queried:
 * only its id and type.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }
}
