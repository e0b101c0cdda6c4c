/*
 * Stand-in for the AppLovin MAX ad service app open ad. Loading and showing follow FullscreenAd;
 * the placement given to showAd is carried by the shown ad. No revenue listener is offered, so
 * its impressions pay no one.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd {

    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd(String placement) {
        show(placement);
    }
}
