package com.dradavan.newlynx.shop.util;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dradavan.newlynx.boostbilling.Security;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * Helper with the members ShopUtil uses, asking the store through the Play Billing client (as
 * BillingManager does). Listeners are called on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = BillingClient.BillingResponseCode.OK;

    private static final String TAG = "IabHelper";
    private final BillingClient mBillingClient;
    private final String mSignatureBase64;
    private boolean mDebugLog = false;
    private boolean mDisposed = false;

    /**
     * The key verifies the purchases of an inventory; a purchase that does not verify is left out.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
        // No billing flow is started here, so no purchase update is awaited.
        mBillingClient = BillingClient.newBuilder(ctx.getApplicationContext()).enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
                    }
                }).build();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Connects to the store and reports the connection's result.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (mDebugLog) Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(),
                            "Setup finished. " + billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reads the owned subscriptions; the inventory holds those whose signature verifies with the
     * key. A failed query gives no inventory.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
                if (billingResult.getResponseCode() != BILLING_RESPONSE_RESULT_OK) {
                    listener.onQueryInventoryFinished(new IabResult(billingResult.getResponseCode(),
                            "Error refreshing inventory. " + billingResult.getDebugMessage()), null);
                    return;
                }
                Inventory inventory = new Inventory();
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    try {
                        if (!Security.verifyPurchase(mSignatureBase64, purchase.getOriginalJson(), purchase.getSignature())) {
                            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                            continue;
                        }
                        for (String sku : purchase.getProducts()) {
                            inventory.mPurchaseMap.put(sku, new Purchase(purchase.getOriginalJson()));
                        }
                    } catch (IOException | JSONException e) {
                        // As in BillingManager, a purchase that can't be checked is not verified.
                        Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        mDisposed = true;
        mBillingClient.endConnection();
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** Thrown when another asynchronous operation is still running. */
    public static class IabAsyncInProgressException extends Exception {
    }
}
