package com.facebook.ads;

/**
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), which no registry here serves:
 * the SDK's start-up callback types. Nothing in the app starts the SDK.
 */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
    }
}
