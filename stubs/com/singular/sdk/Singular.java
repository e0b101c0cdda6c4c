/*
 * Stand-in for the Singular attribution SDK (the real SDK is not served by any registry here).
 * Nothing is sent: each call is logged under the tag "Singular" with its values.
 */
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public class Singular {
    private static final String TAG = "Singular";

    public static void init(Context context, SingularConfig config) {
        Log.i(TAG, "init apiKey=" + config.apiKey);
    }

    public static void adRevenue(SingularAdData data) {
        Log.i(TAG, "adRevenue network=" + data.network + " currency=" + data.currency
                + " revenue=" + data.revenue);
    }

    public static void revenue(String currency, double amount, Object purchase) {
        Log.i(TAG, "revenue currency=" + currency + " amount=" + amount + " purchase=" + purchase);
    }
}
