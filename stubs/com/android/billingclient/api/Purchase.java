package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing Library's Purchase: the store's signed purchase record (JSON with
 * productId, purchaseToken, purchaseState, acknowledged) and its signature. Only a test in this
 * package makes one.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** The products bought: the record's one productId. */
    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    /** The record's state 4 is a pending payment; any other is a purchase. */
    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
