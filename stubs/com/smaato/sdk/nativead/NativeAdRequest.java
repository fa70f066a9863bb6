package com.smaato.sdk.nativead;

/** Stand-in for Smaato's native ad request; the stand-in's placeholder needs none of its settings. */
public final class NativeAdRequest {
    private NativeAdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder adSpaceId(String adSpaceId) {
            return this;
        }

        public Builder shouldReturnUrlsForImageAssets(boolean value) {
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest();
        }
    }
}
