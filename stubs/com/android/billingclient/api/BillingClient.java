// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing): the real
// one needs the Play Store app, which is not here. Setup always finishes OK (on the main looper);
// nothing can be bought, so the user owns nothing unless a test says otherwise with
// setOwnedPurchases (in-app purchases; subscriptions are always none). The product query answers
// OK with no products.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
    }

    public static final class Builder {

        private Builder() {
        }

        /** Nothing can be bought here, so the listener is never called. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases; the library's build throws if
         * either is missing.
         */
        public BillingClient build() {
            return new Local();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static List<Purchase> ownedPurchases = Collections.emptyList();

    /** For tests: the in-app purchases queryPurchases reports from now on (none at first). */
    public static synchronized void setOwnedPurchases(List<Purchase> purchases) {
        ownedPurchases = new ArrayList<>(purchases);
    }

    private static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params,
            SkuDetailsResponseListener listener);

    private static final class Local extends BillingClient {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(ok());
                }
            });
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            List<Purchase> purchases = SkuType.INAPP.equals(skuType)
                    ? ownedPurchases() : new ArrayList<Purchase>();
            return new Purchase.PurchasesResult(ok(), purchases);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params,
                final SkuDetailsResponseListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(ok(), new ArrayList<SkuDetails>());
                }
            });
        }

        private static BillingResult ok() {
            return new BillingResult(BillingResponseCode.OK);
        }
    }
}
