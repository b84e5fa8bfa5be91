// Stand-in for Google Mobile Ads' AdView (com.google.android.gms:play-services-ads): a banner ad
// inflated from a layout. No ad is ever served here, so it stays an empty view group and shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served here: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
