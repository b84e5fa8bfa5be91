// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing):
// told when BillingClient.startConnection has finished.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
