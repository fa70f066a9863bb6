package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's InAppMessageParams; the stand-in has no message to show. */
public final class InAppMessageParams {
    public @interface InAppMessageCategoryId {
        int TRANSACTIONAL = 2;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addInAppMessageCategoryToShow(int categoryId) {
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams();
        }
    }
}
