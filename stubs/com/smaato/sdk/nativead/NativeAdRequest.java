package com.smaato.sdk.nativead;

/** Stand-in for Smaato's native ad request: the ad space and whether images come as URLs. */
public final class NativeAdRequest {
    final String adSpaceId;
    final boolean returnUrlsForImageAssets;

    private NativeAdRequest(Builder builder) {
        adSpaceId = builder.adSpaceId;
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String adSpaceId;
        private boolean returnUrlsForImageAssets;

        public Builder adSpaceId(String adSpaceId) {
            this.adSpaceId = adSpaceId;
            return this;
        }

        public Builder shouldReturnUrlsForImageAssets(boolean value) {
            returnUrlsForImageAssets = value;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
