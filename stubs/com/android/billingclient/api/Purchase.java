// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing): an owned
// product. Purchase state 1 is purchased, 2 pending. The stand-in never makes one: only a test
// does, and hands it to BillingClient.setOwnedPurchases.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public static final class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;
    private final int purchaseState;

    /**
     * The library's constructor parses JSON and a signature instead.
     */
    public Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", state=" + purchaseState + "}";
    }
}
