/*
 * Stand-in for the AppLovin MAX ad service native view binder: holds the layout id that
 * MaxNativeAdView inflates and the media container id (not filled by the stand-in).
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {

    final int layoutResId;
    final int mediaContentViewGroupId;

    private MaxNativeAdViewBinder(Builder builder) {
        this.layoutResId = builder.layoutResId;
        this.mediaContentViewGroupId = builder.mediaContentViewGroupId;
    }

    public static class Builder {
        private final int layoutResId;
        private int mediaContentViewGroupId;

        public Builder(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public Builder setMediaContentViewGroupId(int mediaContentViewGroupId) {
            this.mediaContentViewGroupId = mediaContentViewGroupId;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
