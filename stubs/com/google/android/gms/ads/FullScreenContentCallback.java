// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms:play-services-ads):
// told what happens to a full-screen ad. No ad is served here, so it is never called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
