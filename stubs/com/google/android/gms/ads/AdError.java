// Stand-in for Google Mobile Ads' AdError (com.google.android.gms:play-services-ads): why an ad
// could not be loaded or shown.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", " + message + ", " + domain + "}";
    }
}
