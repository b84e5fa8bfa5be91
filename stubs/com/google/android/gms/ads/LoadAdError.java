// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads): why an
// ad could not be loaded.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
