// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback
// (com.google.android.gms:play-services-ads): told whether InterstitialAd.load got an ad. Here it
// never does.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
