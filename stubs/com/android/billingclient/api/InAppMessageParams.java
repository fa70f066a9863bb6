package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Play Billing Library's InAppMessageParams: the message categories to show. */
public final class InAppMessageParams {
    final Set<Integer> categories = new HashSet<>();

    public @interface InAppMessageCategoryId {
        int TRANSACTIONAL = 2;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final InAppMessageParams params = new InAppMessageParams();

        public Builder addInAppMessageCategoryToShow(int categoryId) {
            params.categories.add(categoryId);
            return this;
        }

        public InAppMessageParams build() {
            return params;
        }
    }
}
