/*
 * Holds a product's type and subscription offers exactly as handed to its constructors, with no
 * JSON parsing and none of the library's product id, name, description or one-time offer getters.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's ProductDetails: a listed product and its offers. */
public final class ProductDetails {
    final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productType, List<SubscriptionOfferDetails> offers) {
        this.productType = productType;
        this.subscriptionOfferDetails = offers;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /** One offer of a subscription: its token and pricing phases. */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, List<PricingPhase> phases) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    /** The pricing phases of an offer, in order. */
    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** One pricing phase: an ISO 8601 billing period and its price. */
    public static final class PricingPhase {
        /**
         * Unlike the library's phase, this one keeps no billing cycle count or recurrence mode.
         */
        private final String billingPeriod;
        private final String formattedPrice;
        private final String priceCurrencyCode;
        private final long priceAmountMicros;

        PricingPhase(String billingPeriod, String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
