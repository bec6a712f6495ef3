/*
 * Wraps a single interstitial ad with loading, automatic reloading and a minimum gap between
 * shows. load attaches the callbacks and requests an ad, and after each close a new request is
 * made so another ad is ready. show displays a loaded ad only when enough time has passed since
 * the last display and, when nothing is loaded, starts a load instead. With the enable flag off,
 * both load and show do nothing.
 */
package com.example.libcore.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyAdmobFullHelper {

    private Context mContext;
    private InterstitialAd mAd;
    private boolean isShowAd = true;

    private AdFullListener mAdListener = null;
    /**
     * Minimum seconds between two displays, used by show(); 0 allows back-to-back shows.
     */
    private int distanceTime = 0;
    /**
     * 0 means never shown, so the first loaded show passes any realistic gap.
     */
    private long lastShowTime = 0;

    /**
     * This constructor sets no unit id, so setAdUnitId must be called before load.
     */
    public MyAdmobFullHelper(Context context) {
        mContext = context;
        mAd = new InterstitialAd(context);
    }

    public MyAdmobFullHelper(Context context, String adUnitId) {
        mContext = context;
        mAd = new InterstitialAd(context);
        mAd.setAdUnitId(adUnitId);
    }

    public static MyAdmobFullHelper init(Context context) {
        return new MyAdmobFullHelper(context);
    }

    public MyAdmobFullHelper setAdListener(AdFullListener adListener) {
        this.mAdListener = adListener;
        return this;
    }

    public MyAdmobFullHelper setEnableAd(boolean active) {
        isShowAd = active;
        return this;
    }

    public MyAdmobFullHelper setAdUnitId(String adUnitId) {
        mAd.setAdUnitId(adUnitId);
        return this;
    }

    public void load() {
        if (isShowAd) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each load call replaces the listener with an identical new one before requesting.
            mAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (mAdListener != null) mAdListener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (mAdListener != null) mAdListener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (mAdListener != null) mAdListener.onAdClosed();
                    // Reloads after each close so the next show can find an ad ready; the listener
                    // hears onAdClosed first.
                    mAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mAd.loadAd(adRequest);
        }

    }

    public MyAdmobFullHelper setShowAfterLoaded(boolean showAfterLoaded) {
        return this;
    }

    public void show() {
        if (isShowAd) {
            if (mAd.isLoaded()) {
                // Example: with distanceTime 30 and a display at time T, a call at T+20 s is
                // skipped and one at T+31 s shows. A skipped call neither loads nor resets the
                // timer.
                if (System.currentTimeMillis() - lastShowTime > distanceTime * 1000) {
                    mAd.show();
                    lastShowTime = System.currentTimeMillis();
                }
            } else {
                // A call while nothing is loaded only starts a load and shows nothing; a later
                // call must display it.
                load();
            }
        }
    }

    public void show(int second) {
        if (isShowAd) {
            if (mAd.isLoaded()) {
                // Same rule as show() with the gap supplied per call; both share lastShowTime, so
                // mixing them measures from the last display by either.
                if (System.currentTimeMillis() - lastShowTime > second * 1000) {
                    mAd.show();
                    lastShowTime = System.currentTimeMillis();
                }
            } else {
                load();
            }
        }

    }

    public void setDistanceTime(int second) {
        distanceTime = second;
    }

    public interface AdFullListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        void onAdClosed();

    }

}
