// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), which no registry
// serves: no network, no ads; every load fails and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The failure is posted to the main looper and goes to the listener set at that time, so a
     * listener set right after loadAd is still told.
     */
    public void loadAd(AdRequest request) {
        // No unit id must be set first, unlike the real InterstitialAd, which throws.
        mainHandler.post(() -> {
            AdListener current = listener;
            if (current != null) {
                current.onAdFailedToLoad(LoadAdError.noAds());
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
