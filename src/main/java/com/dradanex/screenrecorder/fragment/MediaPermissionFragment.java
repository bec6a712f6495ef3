package com.dradanex.screenrecorder.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.databinding.FragmentMediaPermissionBinding;
import com.dradanex.screenrecorder.fragment.recoredfragment.HomeFragment;
import com.dradanex.screenrecorder.utils.PermissionHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shown by MainActivity instead of Home while storage or microphone access is missing. It asks
 * for all three permissions together, because Home lists the saved files and records with sound.
 */
public class MediaPermissionFragment extends BaseFragment {

    private static final int REQUEST_MEDIA_PERMISSION = 1223;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private FragmentMediaPermissionBinding binding;

    public static MediaPermissionFragment newInstance() {
        return new MediaPermissionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media_permission, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initViews() {
        binding.btnAllow.setOnClickListener(view -> requestMediaPermission());
    }

    /**
     * EasyPermissions calls this again once the request is fully granted, so it then goes on to
     * Home. After a denial the button asks again.
     */
    @AfterPermissionGranted(REQUEST_MEDIA_PERMISSION)
    private void requestMediaPermission() {
        if (PermissionHelper.isPermissionGranted(requireContext(), PERMISSIONS)) {
            onUpdateUIPermissionGranted();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.msg_media_permission),
                    REQUEST_MEDIA_PERMISSION, PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Home takes this screen's place, and the activity starts the record service now that it may
     * record.
     */
    @Override
    public void onUpdateUIPermissionGranted() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, HomeFragment.newInstance(false)).commit();
        ((MainActivity) requireActivity()).checkPermission();
    }
}
