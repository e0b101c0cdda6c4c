/*
 * Stand-in for the AppLovin MAX ad service: load and show logic shared by the stand-in
 * interstitial, rewarded and app open ads. A load makes the ad ready (a blank unit id fails);
 * a show plays the whole impression at once: displayed, paid, rewarded (rewarded ads only),
 * hidden. All callbacks are posted to the main thread.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private boolean ready;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void loadAd() {
        handler.post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Blank ad unit id"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new MaxAd(adUnitId, format, null));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the ready ad; it stops being ready at once. */
    void show(String placement) {
        MaxAd ad = new MaxAd(adUnitId, format, placement);
        if (!ready) {
            handler.post(() -> listener.onAdDisplayFailed(ad, new MaxError(-2, "Ad not ready")));
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }
}
