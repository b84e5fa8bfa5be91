// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient:billing): a product's
// listing in the store. There is no store here, so the stand-in never lists one.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
