/*
 * Stand-in for the AppLovin MAX ad service SDK (the real SDK is not served by any registry here).
 * One instance keeps the application context; initialize answers on the main thread at once.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public static final String VERSION = "13.0.0";

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    /**
     * Application context kept by the instance; the stand-in's banner views are made on it.
     * Needs getInstance to have been called first.
     */
    public static Context applicationContext() {
        return instance.context;
    }

    /** Posts onSdkInitialized to the main thread, so it arrives after this call returns. */
    public void initialize(AppLovinSdkInitializationConfiguration initConfiguration,
                           SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
