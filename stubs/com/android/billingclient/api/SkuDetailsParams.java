// Stand-in for Google Play Billing's SkuDetailsParams (com.android.billingclient:billing): which
// products BillingClient.querySkuDetailsAsync asks about. There is no store here, so every query
// answers with no products and what was asked is not kept.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {

    public static final class Builder {

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String skuType) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private SkuDetailsParams() {
    }
}
