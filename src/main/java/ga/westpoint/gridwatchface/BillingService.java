/*
 * Connects a Play Billing client and records in the IS_PREMIUM preference whether the in-app
 * product premium.version_01 is owned. setupBillingClient must be called after construction. Once
 * setup finishes, the purchases already cached by the client are read, the product details are
 * requested asynchronously into skuDetail, and the premium flag is written from the purchase
 * states. This class is also registered as the client's purchases-updated listener.
 */
package ga.westpoint.gridwatchface;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingService implements PurchasesUpdatedListener {

    private static final String TAG = "BillingService";

    private BillingClient billingClient;
    private Context mContext;
    private List<String> skuList;
    private SkuDetails skuDetail;

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    public BillingService(Context mContext) {
        this.skuList = Arrays.asList("premium.version_01");
        this.mContext = mContext;

    }

    public void setupBillingClient() {
        Log.d(TAG, "setupBillingClient()");

        // The client is kept in a field because the setup callback below queries it. This object
        // receives purchase updates.
        billingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();

        //Start the connection to the Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {

                //Check the response from Google Play
                Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // The list may be null; both uses below check for that before reading it.
                List<Purchase> purchases = queryPurchase.getPurchasesList();
                boolean purchased = false;
                if (purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        Log.d(TAG, "Before In-App purchas: " + purchases.get(i));
                    }

                }

                // Only a successful setup leads to the product query and to any write of
                // IS_PREMIUM. On any other response code, the stored flag keeps its previous
                // value.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "BillingClient is ready!");

                    List<String> skuList = new ArrayList<>();
                    skuList.add("premium.version_01");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    // Details arrive on a later callback, so skuDetail can still be unset when
                    // IS_PREMIUM is written just below. With several results, the last one is
                    // kept.
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    if (skuDetailsList == null) {
                                        return;
                                    }
                                    //Process the result
                                    for (SkuDetails skuObject : skuDetailsList) {
                                        skuDetail = skuObject;
                                        String sku = skuObject.getSku();
                                        String price = skuObject.getPrice();
                                        Log.d(TAG, "Sku - " + sku + " with price " + price);
                                    }

                                }
                            }
                    );

                    // Each purchase overwrites IS_PREMIUM, so the last entry decides: states [1,
                    // 0] leave false and [0, 1] leave true. A null or empty list writes false.
                    if(purchases != null && purchases.size() > 0) {
                        for (int i = 0; i < purchases.size(); i++) {
                            if(purchases.get(i).getPurchaseState() != 1){
                                Log.d(TAG, "After In-App purchas: " + purchases.get(i).getPurchaseState());
                                purchased = false;
                                PrefUtils.saveBooleanToPrefs(mContext, "IS_PREMIUM", purchased);
                                continue;
                            }else{
                                purchased = true;
                                PrefUtils.saveBooleanToPrefs(mContext, "IS_PREMIUM", purchased);
                            }
                        }
                    } else {
                        purchased = false;
                        PrefUtils.saveBooleanToPrefs(mContext, "IS_PREMIUM", purchased);
                        Log.d(TAG, "List is null");
                    }
                }
            }
            // Nothing reconnects here; a later setupBillingClient call builds and connects a new
            // client.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }



}
