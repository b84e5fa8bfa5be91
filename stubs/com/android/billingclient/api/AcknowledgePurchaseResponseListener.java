// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener
// (com.android.billingclient:billing): only declared by the project, never called.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
}
