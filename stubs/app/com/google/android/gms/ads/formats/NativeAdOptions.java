// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats), which no
// registry serves: no ads are shown, so the options are dropped.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
