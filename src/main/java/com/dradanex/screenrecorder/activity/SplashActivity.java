/*
 * Holds the launch screen until three things are ready, then opens the main screen and shows an
 * interstitial over it. initViews settles overlay permission, either at once or through
 * PermissionOnTopFragment. setupData asks the recording service whether a recording is running; if
 * one is, the interstitial is skipped, otherwise it is loaded. Native ads load in a batch into a
 * shared list. Each callback sets its own flag or count and calls startMainActivity, which
 * proceeds only when all three are satisfied.
 */
package com.dradanex.screenrecorder.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseActivity;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.fragment.recoredfragment.PermissionOnTopFragment;
import com.dradanex.screenrecorder.service.IServiceCallback;
import com.dradanex.screenrecorder.service.IServiceListener;
import com.dradanex.screenrecorder.utils.Klog;

public class SplashActivity extends BaseActivity implements PermissionOnTopFragment.onPermissionOnTopGranted {

    /**
     * Number of native ads requested in one batch. startMainActivity waits until this many have
     * arrived or a failure has set the count to it.
     */
    private static final int NUMBER_OF_ADS = 3;
    private int numberNativeAdsLoaded = 0;
    /**
     * True once the interstitial has loaded or failed, or at once when a recording is running and
     * no interstitial is needed.
     */
    private boolean adLoaded = false;
    private InterstitialAd mInterstitialAd;
    private boolean permissionOnTopGranted = false;
    private IServiceListener iServiceListener;

    @Override
    protected int getView() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        iServiceListener = ((MyApplication) getApplicationContext()).getService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6, overlay permission is asked for only if it is missing and not marked
            // never ask; in every other case it counts as granted. setupData runs in both
            // branches, so ads load while the user decides.
            if (!Settings.canDrawOverlays(this) && !Preferences.getNeverAskPermissionOnTop(this)) {
                addFragment(PermissionOnTopFragment.newInstance(this), R.id.root_splash, TypeAnim.NONE);
            } else {
                permissionOnTopGranted = true;
            }
            setupData();
        } else {
            permissionOnTopGranted = true;
            setupData();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_splash);
        // Back on the permission screen dismisses it and counts as granted, so the user is not
        // stuck on the launch screen.
        if (fragment instanceof PermissionOnTopFragment) {
            getSupportFragmentManager().popBackStack();
            onPermissionGranted();
        } else {
            finish();
        }
    }

    private void setupData() {
        // With no service from the application, the recording check is skipped and both ad kinds
        // load.
        if (iServiceListener != null){
            iServiceListener.requestCheckRecording(new IServiceCallback() {
                @Override
                public void onResultCheckRecording(boolean isRecording) {
                    // While recording, the interstitial is skipped and its flag is set directly,
                    // so only the native ads gate the launch.
                    if(isRecording){
                        adLoaded = true;
                    }else {
                        loadFullAd();
                    }

                    loadNativeAds(true);
                }

                @Override
                public void onStopRecord() {

                }

                @Override
                public void updateTimeRecording(long timeRecording) {

                }
            });
        }else {
            loadFullAd();
            loadNativeAds(true);
        }

    }

    private void loadFullAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Both load and failure set adLoaded, so a failed interstitial never blocks the launch;
        // startMainActivity then finds isLoaded false and shows nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                startMainActivity();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adLoaded = true;
                startMainActivity();
            }
        });
    }

    private void loadNativeAds(boolean startActivityAfterAdLoaded) {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admod_native_id))
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    MyNativeLoadedList.getInstance().add(unifiedNativeAd);
                    numberNativeAdsLoaded++;
                    if (startActivityAfterAdLoaded) {
                        startMainActivity();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failure jumps the count to the target. For example, two loaded ads and
                        // one failure give 3, and the gate opens with what was loaded.
                        numberNativeAdsLoaded = NUMBER_OF_ADS;
                        if (startActivityAfterAdLoaded) {
                            startMainActivity();
                        }
                    }
                })
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    /**
     * Every ad callback calls this. It only acts once all three conditions hold, and only while
     * this screen is not finishing: callbacks that come after the main screen was opened, or after
     * the user left with back, open nothing. The interstitial is shown after finish so that it
     * appears over the main screen.
     */
    protected void startMainActivity() {
        if (numberNativeAdsLoaded >= NUMBER_OF_ADS && adLoaded && permissionOnTopGranted && !isFinishing()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        Klog.d("ccccccc  onPermissionGranted");
        permissionOnTopGranted = true;
        startMainActivity();
    }
}
