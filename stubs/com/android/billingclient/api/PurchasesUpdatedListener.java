// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing):
// told of new purchases. Nothing can be bought here, so the stand-in never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
