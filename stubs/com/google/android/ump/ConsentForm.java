/*
 * Stand-in for Google's User Messaging Platform consent service (the real SDK is not served by
 * any registry here). Only holds the listener told when a form closes; no form is drawn.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
