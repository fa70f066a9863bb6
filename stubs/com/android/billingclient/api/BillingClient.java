/*
 * Answers Play Billing calls from static data rather than Google Play. Readiness is one flag that
 * startConnection sets at once, and calls made before it or after endConnection report
 * SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Play Billing Library's BillingClient. There is no store here: it connects at
 * once and answers unpaid. Product details come from the small listing below; no purchase is
 * owned; a billing flow ends with USER_CANCELED. Every listener is called on the main thread.
 * Only a test in this package can own purchases, through {@link #owned}.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The store's listing: product id to its details (the VIP plans, then the cloud-space plans). */
    private static final Map<String, ProductDetails> LISTING = new LinkedHashMap<>();

    static {
        list("sub_lynx", new String[]{"P1M", "P3M", "P1Y"}, 2990000, 6990000, 19990000);
        list("subs_lynx_monthly_50gb", new String[]{"P1M"}, 990000);
        list("subs_lynx_monthly_200gb", new String[]{"P1M"}, 1990000);
        list("subs_lynx_monthly_1000gb", new String[]{"P1M"}, 4990000);
    }

    /** Purchases the user owns. Empty: only test code fills it. */
    static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /** Lists a subscription with one offer per billing period, priced in USD micros. */
    private static void list(String productId, String[] periods, long... micros) {
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        for (int i = 0; i < periods.length; i++) {
            // Prices are always formatted as US dollars, so 2990000 becomes $2.99; the library
            // gives the store's own formatted price.
            String formatted = String.format(Locale.US, "$%.2f", micros[i] / 1e6);
            offers.add(new ProductDetails.SubscriptionOfferDetails(productId + ":" + periods[i],
                    Arrays.asList(new ProductDetails.PricingPhase(periods[i], formatted, "USD", micros[i]))));
        }
        LISTING.put(productId, new ProductDetails(ProductType.SUBS, offers));
    }

    /**
     * The context is ignored here; the library's builder needs it to reach the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This has no effect in this stub, and no purchase is ever pending.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private BillingResult readyResult() {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return readyResult();
        return result(FeatureType.SUBSCRIPTIONS.equals(feature)
                ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final BillingResult result = readyResult();
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = LISTING.get(product.productId);
            if (ready && details != null && details.productType.equals(product.productType)) {
                found.add(details);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = readyResult();
        final List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            ProductDetails details = LISTING.get(purchase.getProducts().get(0));
            if (ready && details != null && details.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, found);
            }
        });
    }

    /** Opens no store: the flow is reported cancelled by the user. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = readyResult();
        if (ready) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return result;
    }

    /**
     * Any call made while ready reports OK without the token being checked, where the library asks
     * Play.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = readyResult();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /**
     * Echoes back whatever token was given, whether or not it was owned.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = readyResult();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    /** There is never a message to show. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
                                           final InAppMessageResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInAppMessageResponse(
                        new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED));
            }
        });
        return readyResult();
    }
}
