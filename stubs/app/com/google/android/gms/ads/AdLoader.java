// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads), which no registry serves:
// no network, no ads; every load ends in the listener's onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final AdListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Loads whose failure has not been delivered yet. */
    private int pendingLoads = 0;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The failure is posted to the main looper, so isLoading() is true until it is delivered and
     * false while the listener runs.
     */
    public void loadAd(AdRequest request) {
        pendingLoads++;
        mainHandler.post(() -> {
            pendingLoads--;
            if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.noAds());
            }
        });
    }

    /** One request for several ads fails once. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        loadAd(request);
    }

    public boolean isLoading() {
        return pendingLoads > 0;
    }

    public static class Builder {

        private AdListener listener;

        /**
         * The context and ad unit id are dropped; the real builder uses them for its requests.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** No ad ever loads, so the listener is never called and is not kept. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
