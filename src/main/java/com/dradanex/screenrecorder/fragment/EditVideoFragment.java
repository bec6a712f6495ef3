/*
 * Offers four video tools (trim, add music, speed and merge), each of which opens
 * VideoEditorActivity with the chosen tool type as an extra. initViews picks the storage
 * permissions by Android version and must run before any click. When permissions are missing,
 * EasyPermissions asks for them and, through @AfterPermissionGranted, runs the same method again
 * once they are granted. mRequestAction keeps the last pending action for the settings dialog
 * shown after a permanent denial.
 */
package com.dradanex.screenrecorder.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.libcore.admob.MyAdmobFull;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.VideoEditorActivity;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.utils.AppConstants;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.PermissionHelper;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class EditVideoFragment extends BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final int REQUEST_STUDIO = 1;
    private static final int REQUEST_SLIDE = 2;
    private static final int REQUEST_SELECT_VIDEO = 3;
    private static final int REQUEST_EDIT_IMAGE = 0;

    /**
     * Set by the last tool click, before openSelectVideo runs. The rerun after a grant reads it
     * again.
     */
    private VideoEditorActivity.ToolType mToolSelectVideo;
    private static final int REQUEST_MERGE = 4;
    private String[] mPermissionList;
    /**
     * Stays REQUEST_STUDIO until a permission request replaces it.
     */
    private int mRequestAction = REQUEST_STUDIO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_video, container, false);
    }

    @Override
    protected void initViews() {
        // From Android R only read access is asked for; older versions also ask for write.
        if (AppUtils.fromAndroidR()) {
            mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else
            mPermissionList = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };

        findViewById(R.id.btn_trim).setOnClickListener(this);
        findViewById(R.id.btn_add_music).setOnClickListener(this);
        findViewById(R.id.btn_merge).setOnClickListener(this);
        findViewById(R.id.btn_speed).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_trim:
                mToolSelectVideo = VideoEditorActivity.ToolType.TRIM;
                openSelectVideo();
                break;

            case R.id.btn_add_music:
                mToolSelectVideo = VideoEditorActivity.ToolType.ADD_MUSIC;
                openSelectVideo();
                break;

            case R.id.btn_speed:
                mToolSelectVideo = VideoEditorActivity.ToolType.SPEED;
                openSelectVideo();
                break;

            case R.id.btn_merge:
                mergeVideo();
                break;
        }

    }

    @AfterPermissionGranted(105)
    private void mergeVideo() {
        // The check asks for what the request asks for (mPermissionList, read alone from Android
        // R on, where write is never granted): else a request that finds them all granted calls
        // this method again, without end.
        if (PermissionHelper.isPermissionGranted(requireContext(), mPermissionList)) {
            // Merge passes its tool type directly instead of going through mToolSelectVideo.
            loadVideoSelection(VideoEditorActivity.ToolType.MERGE);
        } else {
            // mRequestAction gets REQUEST_MERGE (4) while the permission request itself uses code
            // 105.
            mRequestAction = REQUEST_MERGE;
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string._app_permission),
                    105,
                    mPermissionList
            );
        }
    }


    @AfterPermissionGranted(REQUEST_SELECT_VIDEO)
    private void openSelectVideo() {
        if (PermissionHelper.isPermissionGranted(requireContext(), mPermissionList)) {
            loadVideoSelection(mToolSelectVideo);
            MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
        } else {
            mRequestAction = REQUEST_SELECT_VIDEO;
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.msg_need_permission),
                    REQUEST_SELECT_VIDEO,
                    mPermissionList
            );
        }
    }

    private void loadVideoSelection(VideoEditorActivity.ToolType type) {
        // A null type, e.g. when no tool was chosen yet, opens nothing.
        if (type == null) return;
        startActivity(new Intent(requireContext(), VideoEditorActivity.class).putExtra("extra_tool_type", type));
        MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions rerun the annotated method or call
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog, with mRequestAction as its
        // request code; an ordinary denial does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRequestCode(mRequestAction)
                    .build()
                    .show();
        }
    }


    @Override
    public void onUpdateUIPermissionGranted() {

    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }
}
