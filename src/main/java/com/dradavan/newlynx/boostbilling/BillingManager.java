/*
 * Wraps a Play Billing client: the constructor builds it with itself as purchase listener and
 * connects, and the first successful setup notifies the BillingUpdatesListener and then queries
 * owned subscriptions. Queries, purchase flows and consumption go through executeServiceRequest.
 * That method runs a request at once when connected, or starts a new connection and runs it only
 * if setup reports OK. Purchases from the library are signature-checked, collected in mPurchases
 * and acknowledged. Subscription queries rewrite the member flag in IabPreference, and each setup
 * result writes its supported flag. After destroy the client is null and no new connection is
 * started.
 */
package com.dradavan.newlynx.boostbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageParams.InAppMessageCategoryId;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.InAppMessageResult.InAppMessageResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Held in mBillingClientResponseCode until the first setup callback stores a real response
     * code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "BillingManager";
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private Activity mActivity;

    // Default value of mBillingClientResponseCode until BillingManager was not yet initialized
    private int mConfirmCount;
    private BillingClient mBillingClient;
    @Nullable
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    private final BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Verified purchases added by handlePurchase; only onQueryPurchasesFinished clears the list,
     * so listeners receive every purchase seen since then, not just the latest batch.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Created on the first consumeAsync call; tokens are only added, so each token is submitted at
     * most once per instance.
     */
    @Nullable
    private Set<String> mTokensToBeConsumed;

    /**
     * True after a setup callback with OK, false after a disconnection; executeServiceRequest
     * reads it to choose between running now and reconnecting.
     */
    private boolean mIsServiceConnected;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

    }

    /**
     * Listener for the Billing client state to become connected
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    public BillingManager(Context context, BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        mBillingUpdatesListener = updatesListener;
        // Registering this instance as the listener routes purchase-flow results to
        // onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        // Only an Activity context is kept, so getContext returns null for any other context.
        if (context instanceof Activity) mActivity = (Activity) context;

        Log.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    /**
     * Acknowledges a purchase that is PURCHASED but not yet acknowledged, retrying once on
     * failure. The first failure raises mConfirmCount to 1 and calls again; the second raises it
     * to 2 and calls destroy. A successful acknowledgement also calls destroy, which ends the
     * connection.
     */
    private void confirmSubs(final Purchase purchase) {
        if (purchase.getPurchaseState() == PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Once destroy has nulled the client, the acknowledgement is skipped.
            if (mBillingClient == null) return;

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult == null || billingResult.getResponseCode() != BillingResponseCode.OK) {
                                mConfirmCount++;
                                if (mConfirmCount < 2) {
                                    confirmSubs(purchase);
                                } else {
                                    destroy();
                                }

                            } else {
                                destroy();
                            }
                        }
                    });
        }
    }

    /**
     * When not connected, the request becomes the success action of a new connection, so it runs
     * only if setup returns OK. It is dropped if setup fails or if the client is already null.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            if (mBillingClient != null) {
                startServiceConnection(runnable);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Purchases that fail the signature check are neither stored nor acknowledged.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Log.d(TAG, "Got a verified purchase: " + purchase);

        mPurchases.add(purchase);
        confirmSubs(purchase);
    }

    /**
     * Clears the stored list and replays the query result through onPurchasesUpdated with a built
     * OK result, so each purchase is verified and acknowledged like a new one. A null client or a
     * non-OK result leaves the list unchanged.
     */
    private void onQueryPurchasesFinished(@NonNull BillingResult billingResult,
                                          @NonNull List<Purchase> purchasesList) {
        if (mBillingClient == null ||
                billingResult.getResponseCode() != BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + billingResult.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        // Update the UI and purchases inventory
        mPurchases.clear();
        this.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), purchasesList);
    }

    /**
     * An IOException from Security.verifyPurchase is treated the same as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Synchronous check against the current client; any code other than OK is logged and reported
     * as false.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponseCode.OK;
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        // An OK result with a null list does not match this branch and ends up in the final one,
        // where it is only logged.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            // The listener gets the whole accumulated list, including purchases from earlier
            // batches.
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (BillingResponseCode.USER_CANCELED == result.getResponseCode()) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
        }
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final ProductDetails productDetails, final Activity activity, final String offerToken) {
        // The purchase result does not come back here; the library delivers it later to
        // onPurchasesUpdated.
        executeServiceRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        ImmutableList productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                // for a list of offers that are available to the user
                                                .setOfferToken(offerToken)
                                                .build()
                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();
                        mBillingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                });
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The connection is ended and the field nulled only when the client is ready; otherwise
        // the client is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Queries owned subscriptions and rewrites the member flag. An OK result first stores false;
     * then each purchase with a valid signature that passes the state check is sent for
     * acknowledgement, and only an OK acknowledgement stores true. A non-OK query result leaves
     * the flag as it was.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Returns before querying when the client is gone or subscriptions are
                // unsupported, leaving the member flag untouched.
                if (mBillingClient == null || !areSubscriptionsSupported()) {
                    return;
                }
                PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult == null || billingResult.getResponseCode() != BillingResponseCode.OK) {

                        } else {
                            // Example: an OK result with zero purchases stores member=false and
                            // stops there.
                            if (list == null || list.isEmpty()) {
                                IabPreference.setMember(false);
                                return;
                            }
                            IabPreference.setMember(false);

                            for (Purchase purchase : list) {
                                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                    Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                                    continue;
                                }
                                if (purchase.getPurchaseState() == PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                    if (mBillingClient == null) return;

                                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                            new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    if (billingResult == null || billingResult.getResponseCode() != BillingResponseCode.OK) {
                                                    } else {
                                                        IabPreference.setMember(true);
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                };

                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(ProductType.SUBS)
                                .build(),
                        purchasesResponseListener
                );
            }
        });
    }

    /**
     * Looks up details for the single subscription product id set below and forwards them to the
     * caller's listener only when the result object is non-null and the list has at least one
     * entry. A null or empty list produces no callback.
     */
    public void querySkuDetailsAsync(
            final ProductDetailsResponseListener listener) {
        executeServiceRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(ImmutableList.of(Product.newBuilder()
                                                .setProductId("sub_lynx")
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()))
                                        .build();

                        ProductDetailsResponseListener productDetailsN = new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                {
                                    if (billingResult != null) {

                                        if (list == null || list.size() == 0) {
                                            return;
                                        }

                                        listener.onProductDetailsResponse(billingResult, list);
                                    } else {
                                        Log.e(TAG,
                                                "Got an error response trying to query subscription purchases");
                                        if (list == null) {
                                            Log.e(TAG, "Purchase is null");
                                        } else {
                                            Log.e(TAG, "Purchase is empty");
                                        }
                                    }
                                }
                            }
                        };

                        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsN);
                    }
                });
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Connects asynchronously. On OK the callback marks the service connected, stores
     * supported=true in IabPreference and runs executeOnSuccess; on any other code it only stores
     * supported=false.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {


        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    IabPreference.setSupportedIab(true);

                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    IabPreference.setSupportedIab(false);
                }

                // Stored for both outcomes, after the success action has run.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Because the flag is now false, the next executeServiceRequest call reconnects
                // before running its request.
                mIsServiceConnected = false;
            }
        });

    }

    /**
     * Consume the purchase with the given token.
     * Consumption occurs asynchronously. You will be notified through the
     * {@link BillingManager.BillingUpdatesListener#onConsumeFinished(String, int)} when
     * consumption has completed.
     *
     * @param purchaseToken token of the purchase to consume
     */
    public void consumeAsync(final String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            // The set is created on the first call, so the first token needs no duplicate check.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Reports every consume outcome, success or failure, with the token that the
                // library returns.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                if (mBillingClient == null) return;

                mBillingClient.consumeAsync(
                        ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                        onConsumeListener);
            }
        };

        // The token is already marked as scheduled even if the consume waits for a reconnection or
        // is dropped.
        executeServiceRequest(consumeRequest);
    }

    /**
     * Returns -1 (BILLING_MANAGER_NOT_INITIALIZED) until the first setup callback, then the
     * response code of the most recent setup.
     */
    public @Nullable
    int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Asks the billing library to show transactional in-app messages over the given activity, and
     * skips a finishing or destroyed activity. When the library reports an updated subscription
     * status, purchases are queried again and a RenewMember analytics event is logged with the
     * message source as a parameter.
     */
    public void showInAppMessages2(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Create listener
        InAppMessageResponseListener listener = new InAppMessageResponseListener() {
            @Override
            public void onInAppMessageResponse(@NonNull InAppMessageResult inAppMessageResult) {
                // Determine if billing library showed in-app messages.
                if (inAppMessageResult.getResponseCode() == InAppMessageResponseCode.NO_ACTION_NEEDED) {
                    Log.e(TAG, "onInAppMessageResponse: NO_ACTION_NEEDED ");
                } else if (inAppMessageResult.getResponseCode() == InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED) {
                    queryPurchases();

                    Log.e(TAG, "onInAppMessageResponse: SUBSCRIPTION_STATUS_UPDATED ");

                    Bundle bundleInappmessageRenewMember = new Bundle();
                    bundleInappmessageRenewMember.putString("SUBSCRIPTION_STATUS", "IN_APPMessaging");
                    mFirebaseAnalytics.logEvent("RenewMember", bundleInappmessageRenewMember);
                }
            }
        };

        InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageCategoryId.TRANSACTIONAL)
                .build();

        // Called on the client directly rather than through executeServiceRequest.
        mBillingClient.showInAppMessages(activity, inAppMessageParams, listener);
    }
}
