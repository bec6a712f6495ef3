/*
 * Adds an adaptive anchored banner to a container and shows it only while an ad is loaded. init
 * creates the AdView and adds it hidden to the given FrameLayout; the setters then configure it,
 * and loadAd sizes the banner from the screen width and sends the request. The load callbacks
 * toggle visibility and forward to the optional listener.
 */
package com.example.libcore.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyAdmobBanner {

    private Activity activity;
    private AdView adView;
    private AdBannerListener adBannerListener;
    private boolean isPremium = false;

    private MyAdmobBanner(Activity activity, FrameLayout layout) {
        this.activity = activity;
        this.adView = new AdView(activity);
        // isPremium is still false during construction, since setPremium can only be called on the
        // returned object, so the view is always added here; premium only stops loadAd.
        if (!isPremium) {
            layout.addView(adView);
            adView.setVisibility(View.GONE);
        }
    }

    public static MyAdmobBanner init(Activity activity, FrameLayout layout) {
        return new MyAdmobBanner(activity, layout);
    }

    public MyAdmobBanner setAdUnitId(String adUnitId) {
        this.adView.setAdUnitId(adUnitId);
        return this;
    }

    public MyAdmobBanner setAdListener(AdBannerListener adBannerListener) {
        this.adBannerListener = adBannerListener;
        return this;
    }

    public MyAdmobBanner setPremium(boolean premium) {
        isPremium = premium;
        return this;
    }

    public void loadAd() {
        // Premium skips the request entirely, leaving the view hidden.
        if (!isPremium) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    if (adBannerListener != null) adBannerListener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                    if (adBannerListener != null) adBannerListener.onAdFailedToLoad(errorCode);
                }

            });
            adView.loadAd(adRequest);
        }

    }

    /**
     * Sizes from the full display width, not the container's width.
     */
    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Width in density-independent pixels, truncated: 1080 px at density 2.75 gives 392.7, so
        // 392 is requested.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public interface AdBannerListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);
    }

}
