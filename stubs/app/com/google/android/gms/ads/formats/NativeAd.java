// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats), which no registry
// serves: only the nested Image type the app reads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public final class NativeAd {

    private NativeAd() {
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
