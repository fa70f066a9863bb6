package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's InAppMessageResult: what showing in-app messages did. */
public final class InAppMessageResult {
    private final int responseCode;

    public @interface InAppMessageResponseCode {
        int NO_ACTION_NEEDED = 0;
        int SUBSCRIPTION_STATUS_UPDATED = 1;
    }

    InAppMessageResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
