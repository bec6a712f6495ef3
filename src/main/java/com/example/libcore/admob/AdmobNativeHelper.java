/*
 * Loads one unified native ad and shows it inside a given FrameLayout. Construction inflates the
 * ad view and builds the AdLoader with its callbacks, but no request is sent until loadAd is
 * called. On success the ad is bound to the inflated view, the container's children are replaced
 * with it and the listener is told; on failure one automatic retry is made before giving up. The
 * helper keeps the last shown ad so destroy can release it.
 */
package com.example.libcore.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.libcore.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobNativeHelper {

    private Context mContext;

    private AdLoader mAdLoader;
    private UnifiedNativeAd mUnifiedNativeAd;
    private OnNativeAdListener mListener;

    private String mAdNativeId;
    /**
     * Set when a failure has triggered the automatic retry and cleared on success, so at most one
     * retry follows each run of failures.
     */
    private boolean isReload = false;

    private AdmobNativeHelper(Context context, FrameLayout parentView, String nativeAdId, int layout) {
        this.mContext = context;
        this.mAdNativeId = nativeAdId;
        // A layout id of 0 or below, the Builder's default, selects the library's own native ad
        // layout.
        layout = layout <= 0 ? R.layout.layout_admob_native : layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, and its root must be a UnifiedNativeAdView or the cast fails;
        // this one view is reused for every ad the helper loads.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(layout, null);
        initNativeAd(parentView, adView);
    }


    /**
     * Callbacks read the field when they fire, so a listener set after build but before the ad
     * returns still receives it.
     */
    public void setNativeAdListener(OnNativeAdListener listener) {
        this.mListener = listener;
    }

    private void initNativeAd(ViewGroup parentView, UnifiedNativeAdView adView) {
        this.mAdLoader = new AdLoader.Builder(mContext, mAdNativeId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Nothing is shown without a container, nor while the loader still reports
                        // a request in progress.
                        if (parentView != null && !mAdLoader.isLoading()) {
                            isReload = false;
                            populateNativeAdView(unifiedNativeAd, adView);
                            // Because the same adView is reused, clearing the container first also
                            // detaches it from an earlier add; adding a view that already has a
                            // parent would throw.
                            parentView.removeAllViews();
                            parentView.addView(adView);
                            if (mListener != null) {
                                mListener.onNativeAdLoaded();
                            }
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Example: a first failure sets isReload and sends one more request; if
                        // that also fails, isReload is already true and no third request is made.
                        // The listener hears about both failures.
                        if (!mAdLoader.isLoading() && !isReload) {
                            isReload = true;
                            loadAd();
                        }
                        if (mListener != null) {
                            mListener.onAdFailedToLoad(errorCode);
                        }
                    }
                }).build();
    }

    public void loadAd() {
        // Every call builds a fresh request carrying the same five fixed test device ids and sends
        // it through the one loader.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("761118FD5FED942571390A8CFB409576")
                .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                .addTestDevice("15708F0D300B92635D05A45249A33E17")
                .addTestDevice("76A9A2267670A19B0B186DC43EF7A910")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdLoader.loadAd(adRequest);
    }

    /**
     * Keeps the ad so destroy() can release it, and releases the one it replaces. Headline, body,
     * call-to-action, icon, star rating and advertiser views are used without null checks, so a
     * custom layout must contain those ids; only the price and store views are optional.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (mUnifiedNativeAd != null && mUnifiedNativeAd != nativeAd) {
            mUnifiedNativeAd.destroy();
        }
        mUnifiedNativeAd = nativeAd;

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // Icon, star rating and advertiser may be absent from an ad, so their views are hidden
        // rather than left showing a previous ad's content.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price and store views may be missing from a custom layout, so they are checked before
        // use.
        if (adView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Binding the ad comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Releases only the most recently shown ad and leaves the field set; the loader and view stay
     * in place.
     */
    public void destroy() {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    /**
     * Only the context is required; an unset layout stays 0 and selects the default, and without a
     * parent view ads load but are never shown.
     */
    public static class Builder {

        private Context mContext;
        private FrameLayout mParentView;
        private String mAdNativeId;
        private int mLayoutAdNative;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setAdNativeId(String adNativeId) {
            mAdNativeId = adNativeId;
            return this;
        }

        public Builder setParentView(FrameLayout parentView) {
            mParentView = parentView;
            return this;
        }

        public Builder setLayoutAdNative(int layoutAdNative) {
            this.mLayoutAdNative = layoutAdNative;
            return this;
        }

        public AdmobNativeHelper build() {
            return new AdmobNativeHelper(mContext, mParentView, mAdNativeId, mLayoutAdNative);
        }
    }

    /**
     * onAdFailedToLoad receives the SDK error code and fires once per failed request, including
     * the one that triggers the retry.
     */
    public interface OnNativeAdListener {
        void onNativeAdLoaded();

        void onAdFailedToLoad(int error);
    }
}
