/*
 * Hosts the main screen. It sets up the full-screen ad and the exit rating dialog, then puts
 * either the home list or the permission screen into the root container, depending on whether
 * storage and audio permissions are granted. The recording service comes from the application
 * object, and checkPermission is the one route that starts it in the foreground with its floating
 * button; it is public so it can be called again later. A kill broadcast closes the screen. The
 * back key goes from multi-selection, to a details page, to the exit dialog.
 */
package com.dradanex.screenrecorder.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.example.libcore.LibRate;
import com.example.libcore.admob.MyAdmobFull;
import com.example.libcore.admob.MyNativeLoadedList;
import com.example.libcore.rate.OnRateListener;
import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseActivity;
import com.dradanex.screenrecorder.fragment.DetailsImageFragment;
import com.dradanex.screenrecorder.fragment.MediaPermissionFragment;
import com.dradanex.screenrecorder.fragment.recoredfragment.HomeFragment;
import com.dradanex.screenrecorder.service.IServiceListener;
import com.dradanex.screenrecorder.utils.AppConstants;
import com.dradanex.screenrecorder.utils.PermissionHelper;
import com.dradanex.screenrecorder.utils.Klog;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Read from the application here and again in startService. It can be null while the service
     * is not bound, and getRecordService returns whichever value was read last.
     */
    private IServiceListener iServiceListener;
    private LibRate libRate;

    /**
     * Only "action_kill_app" has an effect, and it is ignored once the screen is finishing. Other
     * actions, including "action_open_setting", fall through unhandled.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || isFinishing()) {
                return;
            }
            switch (intent.getAction()) {
                case "action_kill_app":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getView() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // True when the screen was opened with the open-setting flag. It is passed on to the home
        // list only, not to the permission screen.
        boolean isFromSystem = getIntent().getBooleanExtra("action_open_setting", false);
        iServiceListener = ((MyApplication) getApplication()).getService();
        Klog.d("aaaa 0000");
        MyAdmobFull.init(this, getString(R.string.admob_full_id));
        // The rate action and the back key inside the exit dialog both close this screen. The
        // dialog is built with setAlwaysRate(true), no do-not-show-again choice, and the app's own
        // exit layout.
        libRate = new LibRate.Builder(this, getString(R.string.admod_native_id), new OnRateListener() {
            @Override
            public void onRateClicked() {
                finish();
            }

            @Override
            public void onBackPress() {
                finish();
            }

        }).setAlwaysRate(true)
                .displayDoNotShowAgain(false)
                .setLayoutDialogExit(R.layout.dialog_exit_app)
                .build();


        // Registered before any fragment is attached, so a kill broadcast is caught from the
        // start. onDestroy undoes it.
        initReceiver();
        // With all three permissions granted, the home list is shown and the service started at
        // once. Otherwise the permission screen takes the root container and the service is not
        // started here.
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.root, HomeFragment.newInstance(isFromSystem)).commit();
            checkPermission();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.root, MediaPermissionFragment.newInstance()).commit();
        }
    }

    public IServiceListener getRecordService() {
        return iServiceListener;
    }

    private void initReceiver() {
        registerReceiver(receiver, new IntentFilter("action_kill_app"));
        registerReceiver(receiver, new IntentFilter("action_open_setting"));
    }

    private void startService() {
        // The application may not have bound the service when this screen was made, so the
        // listener is read again here; while it is still null this does nothing, and Home calls
        // checkPermission again once the service connects.
        iServiceListener = ((MyApplication) getApplication()).getService();
        if (iServiceListener != null) {
            iServiceListener.startForeground();
            iServiceListener.showFloatingButton();
        }
    }

    public void checkPermission() {
        // Below Android 6.0, dangerous permissions are granted at install, so the service starts
        // with no check. From 6.0 on it starts only if storage read, write and audio recording are
        // all granted; otherwise nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
                startService();
            }
        } else {
            startService();
        }
    }

    @Override
    protected void onDestroy() {
        Klog.d("aaaa 11111");
        // Ad teardown and unregistering share one try block. Any exception there is printed, and
        // super.onDestroy still runs.
        try {
            MyNativeLoadedList.getInstance().destroy();
            MyAdmobFull.destroy();
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The fragment currently in the root container decides what back does.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root);
        // On the home list, back first leaves multi-selection. Once that is off, it asks LibRate
        // to show its dialog, and the full-screen ad is requested only when show() returns true.
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            if (homeFragment.isMultiSelection()) {
                homeFragment.closeMultiSelection();
            } else {
                if (libRate.show()) {
                    MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
                }
            }
        } else if (fragment instanceof DetailsImageFragment) {
            // A details page is popped from the back stack instead of leading toward exit.
            getSupportFragmentManager().popBackStack();
        } else {
            // Any other fragment, such as the permission screen, goes straight to the exit dialog.
            if (libRate.show()) {
                MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
            }
        }
    }
}
