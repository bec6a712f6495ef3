/*
 * Shows a finished recording with play, delete, share, rename and close buttons and a native ad.
 * The Video model arrives as a serializable extra. If it is missing or its file is gone, the
 * screen closes with a toast and nothing else is set up. Play hands the path to PlayActivity,
 * share and rename go to AppUtils and ViewDialog, and delete asks for confirmation before updating
 * the database and a shared listener. The screen closes whenever it is paused.
 */
package com.dradanex.screenrecorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.databinding.ActivityPreviewVideoLayoutBinding;
import com.dradanex.screenrecorder.listener.callback.DeleteDoneCallback;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommonUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.HNativeAdUtils;
import com.dradanex.screenrecorder.utils.ViewDialog;

import java.io.File;
import java.util.List;

public class PreviewShareVideoActivity extends FragmentActivity implements View.OnClickListener {
    private Video video;
    private ActivityPreviewVideoLayoutBinding binding;
    /**
     * Kept so onDestroy can dismiss a delete question that is still open.
     */
    private Dialog confirmDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preview_video_layout);
        // Stretch the window to the full screen. Orientation is left unspecified on Android 8.0
        // (API 26) and locked to portrait on every other version.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        video = (Video) getIntent().getSerializableExtra("extra_video_model");
        // A null model, or a path with no file behind it, ends the screen. The else branch keeps
        // innit and the ad setup from running on a closing activity.
        if (video == null || !new File(video.path).exists()){
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            innit();

            UnifiedNativeAdView ad_view = findViewById(R.id.ad_view);
            // Shows the first ad from the shared list, or hides the ad view if the list is null or
            // empty.
            List<UnifiedNativeAd> list = MyNativeLoadedList.getInstance().getAll();
            if (list != null && list.size() > 0) {
                UnifiedNativeAd ad = list.get(0);
                HNativeAdUtils.populateNativeAdView(ad, ad_view, true);
                ad_view.setVisibility(View.VISIBLE);
            } else ad_view.setVisibility(View.GONE);
        }
    }

    private void innit() {

        // Glide draws the preview from the file at video.path.
        Glide.with(this).load(video.path).into(binding.previewImage);
        binding.playBtn.setOnClickListener(this);
        binding.deleteActivity.setOnClickListener(this);
        binding.shareActivity.setOnClickListener(this);
        binding.renameBtn.setOnClickListener(this);
        binding.closeBtn.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason, including opening the player, closes it.
        finish();
    }

    /**
     * The delete question cannot be cancelled, so it is dismissed here with the screen rather than
     * left behind as a leaked window.
     */
    @Override
    protected void onDestroy() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn:
                // The player reads the path from the "edit_video" extra and checks the file
                // itself.
                Intent intent = new Intent(PreviewShareVideoActivity.this, PlayActivity.class);
                intent.putExtra("edit_video",video.path);
                startActivity(intent);
                finish();
                break;
            case R.id.delete_activity:
                new ConfirmDialog().showDialog(this);
                break;
            case R.id.share_activity:
                // Both the path and the model's uri are handed to AppUtils for sharing.
                AppUtils.shareVideo(this, video.path, video.uri);
                break;
            case R.id.rename_btn:
                ViewDialog viewDialog = new ViewDialog();
                // Renaming is handled by ViewDialog with this Video model.
                viewDialog.showDialog(this, video);
                break;
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private class ConfirmDialog {
        void showDialog(final Activity activity) {
            final Dialog dialog = new Dialog(activity);
            confirmDialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.confirm_dialog);
            dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
                // A result of 0 is treated as failure: a toast is shown, the dialog closes and
                // this screen stays open.
                long result = AppUtils.deleteVideo(PreviewShareVideoActivity.this, video);
                if (result == 0){
                    Toast.makeText(PreviewShareVideoActivity.this, getString(R.string.msg_delete_failed), Toast.LENGTH_SHORT).show();
                }else {
                    // On success, the database entry is removed and the listener held by
                    // DeleteDoneCallback is told. The screen closes after a toast.
                    DatabaseHelper.getInstance(PreviewShareVideoActivity.this).deleteVideo(video);
                    DeleteDoneCallback.getInstance().getListener().deleteComplete();
                    CommonUtils.showToast(PreviewShareVideoActivity.this, R.string.delete_succes);
                    finish();
                }
                dialog.dismiss();
            });
            dialog.findViewById(R.id.cancel_action).setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        }
    }
}
