// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which no registry
// serves: no network, no ads; a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Test devices only matter to a real ad server, so the id is dropped. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
