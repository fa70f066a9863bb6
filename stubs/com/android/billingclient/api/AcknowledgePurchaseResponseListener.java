package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's AcknowledgePurchaseResponseListener (called on the main thread). */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
