/*
 * Asks the user for permission to draw over other apps, or lets them go on with notifications
 * only, and offers a "never ask again" box that is saved to Preferences. Both ways on call
 * goToHome, which tells the onPermissionOnTopGranted listener and then closes through the base
 * class's back handling. onActivityResult checks the outcome of the permission screen. This
 * fragment's own onBackPressed is empty, so it is left only through goToHome.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseStatusBarFragment;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.databinding.PermissionOnTopFragmentLayoutBinding;

public class PermissionOnTopFragment extends BaseStatusBarFragment {

    private PermissionOnTopFragmentLayoutBinding binding;
    private onPermissionOnTopGranted listener;
    /**
     * Starts false on each creation and is not read back from Preferences; each tap flips it and
     * writes the new value.
     */
    private boolean isNeverAskAgain = false;

    public static PermissionOnTopFragment newInstance(onPermissionOnTopGranted listener) {
        PermissionOnTopFragment fragment = new PermissionOnTopFragment();
        // The listener is stored only as a field, not in arguments, so it is lost when the
        // fragment is recreated; onAttach then takes the host activity instead.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener passed to newInstance takes priority over the host activity.
        if (listener == null && context instanceof onPermissionOnTopGranted) {
            listener = (onPermissionOnTopGranted) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.permission_on_top_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initViews() {

        setStatusBarColor(R.color.color_white);

        binding.allow.setOnClickListener(view -> startActivityPermissionOnTop());
        binding.tvUseNotification.setOnClickListener(view -> goToHome());
        binding.btnAskAgain.setOnClickListener(view -> {
            // The flag, the check icon and the saved preference change together on every tap.
            isNeverAskAgain = !isNeverAskAgain;
            binding.ivCheckNoAskAgain.setImageResource(this.isNeverAskAgain ? R.drawable.ic_checked : R.drawable.ic_unckecked);
            Preferences.setNeverAksPermissionOnTop(requireContext(), this.isNeverAskAgain);
        });
    }

    private void goToHome() {
        if (listener != null) {
            listener.onPermissionGranted();
            // Calls the base class's back handling directly, since this class overrides
            // onBackPressed with an empty body.
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips the result when detached, because the branches below need requireContext.
        if (isAdded()) {
            // With a result other than RESULT_OK it goes home if the overlay permission is granted
            // after all. If it is still denied, it goes home only when "never ask again" is saved,
            // and otherwise shows a denied toast and stays.
            if (requestCode == 1222) {
                if (resultCode == Activity.RESULT_OK) {
                    goToHome();
                } else if (!Settings.canDrawOverlays(requireContext())) {
                    if (Preferences.getNeverAskPermissionOnTop(requireContext())) {
                        goToHome();
                    } else
                        Toast.makeText(mContext, getResources().getString(R.string.draw_other) + " " + getResources().getString(R.string._app_permission) + " " + getString(R.string._denied), Toast.LENGTH_SHORT).show();
                } else {
                    goToHome();
                }
            }
        }
    }


    public interface onPermissionOnTopGranted {
        void onPermissionGranted();
    }

    @Override
    public void onUpdateUIPermissionGranted() {

    }

    @Override
    public void onBackPressed() {
    }
}
