/*
 * Stand-in for Google's User Messaging Platform consent service (the real SDK is not served by
 * any registry here). No form is drawn: showing a form means the player consents at once, which
 * is saved by ConsentInformation; the dismissed listener is then called with null.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context.getApplicationContext());
        }
        return consentInformation;
    }

    /** Takes consent only if it was never given; otherwise shows nothing. */
    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (!info.canRequestAds()) {
            info.giveConsent();
        }
        listener.onConsentFormDismissed(null);
    }

    /** The privacy options form takes consent again. */
    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        getConsentInformation(activity).giveConsent();
        listener.onConsentFormDismissed(null);
    }
}
