// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms:play-services-ads):
// the state of the ads SDK after MobileAds.initialize. Nothing reads it here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
