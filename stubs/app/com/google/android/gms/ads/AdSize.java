// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), which no registry serves:
// no ads are shown, so a size carries nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
