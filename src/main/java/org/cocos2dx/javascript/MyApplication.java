/*
 * Shows a MAX app open ad when AppActivity returns to the foreground. onCreate registers these
 * activity callbacks, reads two ad flags from preferences, and observes ProcessLifecycleOwner.get().getLifecycle().
 * onActivityPaused records the name of the paused activity. onActivityResumed compares that name,
 * so the ad appears only when AppActivity itself paused last. ExampleAppOpenManager wraps one
 * MaxAppOpenAd and reloads it after each hide, display failure or not-ready request.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Serves both as the unit id for the MaxAppOpenAd and as the placement passed to showAd.
     */
    public static String splashId = "YOUR_AD_UNIT_ID";
    public static String TAG = "jswrapper-application";
    public static ExampleAppOpenManager appOpenManager;
    public static boolean isFirst = true;
    /**
     * True from AppActivity's pause or stop until its next resume; other activities never change
     * it.
     */
    public static boolean isPaused = false;

    /**
     * Local class name of the most recently paused activity; null until the first pause, so the
     * first AppActivity resume never shows an ad.
     */
    public static String activityName;
    public static boolean isAdShowEvent = false;
    public static boolean isVideoAdShowEvent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        SharedPreferences appPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Both flags come from the package-named preference file and default to false when the
        // keys are absent.
        isAdShowEvent = appPreferences.getBoolean("AD_SHOW", false);
        isVideoAdShowEvent = appPreferences.getBoolean("VIDEO_AD_SHOW", false);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.i("jswrapper", "EventAnalytics onActivityResumed:--- ");
        Log.i("jswrapper", "enent=");
        // Show the app open ad only when returning to the main activity, not after a permission prompt
        if (activityName != null && activityName.equals("org.cocos2dx.javascript.AppActivity")) {
            if (activity.getLocalClassName().equals("org.cocos2dx.javascript.AppActivity")) {
                if (!AppActivity.isPermissionHide) {
                    // noAd starts at 0 as a static int; while it equals 3, no ad is shown.
                    if (appOpenManager != null && noAd != 3) {
                        appOpenManager.showAdIfReady();
                    }
                }

            }
        }

        if (AppActivity.isPermissionHide) {
            // Cleared after the check, so a set isPermissionHide blocks the ad for one resume
            // only.
            AppActivity.isPermissionHide = false;
        }

        if (activity.getLocalClassName().equals("org.cocos2dx.javascript.AppActivity")) {
            isPaused = false;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Set for every activity, not just AppActivity, which lets onActivityResumed tell where
        // the user came back from.
        activityName = activity.getLocalClassName();
        if (activity.getLocalClassName().equals("org.cocos2dx.javascript.AppActivity")) {
            isPaused = true;
        }
    }


    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity.getLocalClassName().equals("org.cocos2dx.javascript.AppActivity")) {
            isPaused = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    static int noAd;

    public static class ExampleAppOpenManager implements MaxAdListener {
        private MaxAppOpenAd appOpenAd;
        private Context context;

        public ExampleAppOpenManager(Context ctx) {
            Log.i(TAG, "ExampleAppOpenManager: splash load");
            this.context = ctx;
            appOpenAd = new MaxAppOpenAd(splashId);
            appOpenAd.setListener(this);
            // Loading begins in the constructor, so an ad can be ready before the first resume.
            appOpenAd.loadAd();
        }

        public boolean isSplashReady() {
            if (appOpenAd == null) {
                return false;
            }
            if (appOpenAd.isReady()) {
                return true;
            } else {
                return false;
            }

        }


        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.i(TAG, "onAdLoaded: ");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Starts the next load after a dismissal, so a later resume can find an ad ready.
            appOpenAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Only logs the failure; no retry is made here, and the next not-ready showAdIfReady
            // call starts a new load.
            Log.i(TAG, "splash onAdLoadFailed: " + error.getCode()+error.getMessage());

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            appOpenAd.loadAd();
        }


        /**
         * Shows the ad when loaded; otherwise starts a load, so this call shows nothing and a
         * later resume may find it ready.
         */
        public void showAdIfReady() {
            // If the app open ad is not ready, load a new one instead of showing it.

            Log.i(TAG, "splash showAdIfReady: 1111111");
            if (appOpenAd == null)
                return;

            Log.i(TAG, "splash showAdIfReady: 222222"+appOpenAd.isReady());
            if (appOpenAd.isReady()) {
                appOpenAd.showAd(splashId);
            } else {
                appOpenAd.loadAd();
            }
        }
    }
}
