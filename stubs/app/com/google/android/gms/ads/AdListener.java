// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which no registry
// serves: no network, no ads; the stand-in loaders only ever report a failed load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * Passes the code on to the int overload, so code overriding either overload is told.
     */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdClosed() {
    }
}
