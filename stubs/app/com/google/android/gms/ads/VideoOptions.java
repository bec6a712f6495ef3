// Stand-in for Google Mobile Ads' VideoOptions (com.google.android.gms.ads), which no registry
// serves: no ads are shown, so the options are dropped.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
