package com.dradavan.newlynx.shop.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helper for the store's old in-app billing (v3) service, with the members ShopUtil uses. This
 * build has no client for that service, so setup always finishes with BILLING_UNAVAILABLE and no
 * inventory is ever read; the message says whether a billing service is present on the device.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";
    private final Context mContext;
    private boolean mDebugLog = false;
    private boolean mDisposed = false;

    /**
     * The key would verify the purchases of an inventory; none is read here, so it goes unused.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports the result to the listener on the calling thread.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        String message = mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                ? "Billing service unavailable on device."
                : "In-app billing v3 is not supported by this build.";
        if (mDebugLog) Log.d(TAG, "Setup finished: " + message);
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, message));
        }
    }

    /**
     * Setup never succeeds, so there is nothing to query: the listener gets BILLING_UNAVAILABLE
     * and no inventory.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable."), null);
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        mDisposed = true;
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
