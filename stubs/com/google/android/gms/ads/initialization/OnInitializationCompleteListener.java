// Stand-in for Google Mobile Ads' OnInitializationCompleteListener
// (com.google.android.gms:play-services-ads): told when MobileAds.initialize is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
