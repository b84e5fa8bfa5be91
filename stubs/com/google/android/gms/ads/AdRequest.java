// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads): a request
// for an ad. No ad is ever served here, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
