package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's InAppMessageResponseListener (called on the main thread). */
public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
