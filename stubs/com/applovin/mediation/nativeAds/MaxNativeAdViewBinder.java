package com.applovin.mediation.nativeAds;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * a native ad's layout and the ids of its title, body, advertiser, icon, media, options and
 * call-to-action views.
 */
public class MaxNativeAdViewBinder {
    final int layoutId;
    int titleTextViewId;

    private MaxNativeAdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final MaxNativeAdViewBinder mBinder;

        public Builder(int layoutId) {
            mBinder = new MaxNativeAdViewBinder(layoutId);
        }

        public Builder setTitleTextViewId(int id) {
            mBinder.titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return mBinder;
        }
    }
}
