/*
 * Stand-in for Google's User Messaging Platform consent service (the real SDK is not served by
 * any registry here). The info update always succeeds. Consent, once given, is kept in a
 * preferences file of this stand-in, so later launches can request ads at once; giving it also
 * writes plain, time-based IABTCF_TCString and IABTCF_AddtlConsent values (not the real TCF
 * format) into the default preferences.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {
    private static final String PREFS_NAME = "ump_stand_in";
    private static final String KEY_CONSENT_TIME = "consent_time";

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context context;
    private final SharedPreferences prefs;
    private boolean updated;

    ConsentInformation(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return prefs.getLong(KEY_CONSENT_TIME, 0) > 0;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (canRequestAds()) {
            return PrivacyOptionsRequirementStatus.REQUIRED;
        }
        return updated ? PrivacyOptionsRequirementStatus.NOT_REQUIRED
                : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    /** Saves consent with its time; a consent within the same millisecond still gets a later time. */
    void giveConsent() {
        long time = Math.max(System.currentTimeMillis(), prefs.getLong(KEY_CONSENT_TIME, 0) + 1);
        prefs.edit().putLong(KEY_CONSENT_TIME, time).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_TCString", "standin-tc-" + time)
                .putString("IABTCF_AddtlConsent", "standin-ac-" + time)
                .commit();
    }
}
