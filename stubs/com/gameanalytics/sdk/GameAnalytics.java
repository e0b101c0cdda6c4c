/*
 * Stand-in for GameAnalytics (the real SDK is not served by any registry here). Nothing is sent:
 * each setting and event is logged under the tag "GameAnalytics" with its values.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static void setEnabledInfoLog(boolean enabled) {
        Log.i(TAG, "setEnabledInfoLog " + enabled);
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        Log.i(TAG, "setEnabledVerboseLog " + enabled);
    }

    public static void configureAutoDetectAppVersion(boolean flag) {
        Log.i(TAG, "configureAutoDetectAppVersion " + flag);
    }

    /**
     * Only the game key is logged, and the activity and secret key are ignored; the real SDK needs
     * both keys before it sends any events.
     */
    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialize gameKey=" + gameKey);
    }

    public static void addDesignEvent(String eventId) {
        Log.i(TAG, "addDesignEvent " + eventId);
    }

    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        Log.i(TAG, "addBusinessEvent currency=" + currency + " amount=" + amount
                + " itemType=" + itemType + " itemId=" + itemId + " cartType=" + cartType
                + " receipt=" + receipt + " store=" + store + " signature=" + signature);
    }

    public static void addImpressionMaxEvent(String sdkVersion, JSONObject impressionData) {
        Log.i(TAG, "addImpressionMaxEvent sdkVersion=" + sdkVersion + " " + impressionData);
    }
}
