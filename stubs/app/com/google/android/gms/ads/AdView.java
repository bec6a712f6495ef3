// Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads), which no registry
// serves: an empty FrameLayout; no network, no ads; every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The failure is posted to the main looper and goes to the listener set at that time. */
    public void loadAd(AdRequest request) {
        // No ad size or unit id must be set first, unlike the real AdView, which throws.
        mainHandler.post(() -> {
            AdListener current = listener;
            if (current != null) {
                current.onAdFailedToLoad(LoadAdError.noAds());
            }
        });
    }
}
