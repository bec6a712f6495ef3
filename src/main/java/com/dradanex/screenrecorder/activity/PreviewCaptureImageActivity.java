/*
 * Shows a just-taken screenshot with delete, share and open actions and a native ad. The bitmap is
 * read from the application object and passed to GlobalScreenshot.takeScreenshot. Only when
 * onFinishShot is called does the preview panel become visible and its buttons start taking
 * clicks. The image path, plus a Uri string where AppUtils.fromAndroidR() holds, come from the
 * launching intent and are used by share, open and delete. The screen closes whenever it is
 * paused. A successful delete updates the database and notifies a shared listener before closing.
 */
package com.dradanex.screenrecorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.capture.GlobalScreenshot;
import com.dradanex.screenrecorder.listener.callback.DeleteDoneCallbackFromShareImage;
import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.CommonUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.HNativeAdUtils;

import java.util.List;

public class PreviewCaptureImageActivity extends FragmentActivity implements
        GlobalScreenshot.onScreenShotListener, View.OnClickListener {

    private static final String TAG = PreviewCaptureImageActivity.class.getName();

    private ImageView mPreviewImageView;
    private ImageView delete_btn, share_btn;
    private ImageView close_btn;
    private ConstraintLayout constraintLayout;
    /**
     * Set only when AppUtils.fromAndroidR() is true. Otherwise it stays null, and share and delete
     * pass a null uri string.
     */
    private Uri mUri;
    private String mImagePath;
    /**
     * Holds the last delete dialog so onDestroy can dismiss it.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_layout);
        mImagePath = getIntent().getStringExtra("extra_image_path");

        // Where fromAndroidR() holds, a Uri string is required as well as the path. If either is
        // missing, the screen ends before any view is bound.
        if (AppUtils.fromAndroidR()) {
            String uriStr = getIntent().getStringExtra("extra_image_uri");
            if (uriStr == null) {
                finish();
                return;
            }
            mUri = Uri.parse(uriStr);
        }
        if (mImagePath == null) {
            finish();
            return;
        }
        // Stretch the window to the full screen in both directions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // Android 8.0 (API 26) alone gets an unspecified orientation; every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mPreviewImageView = findViewById(R.id.preview_image);
        innit();

        GlobalScreenshot globalScreenshot = new GlobalScreenshot(getApplicationContext());
        MyApplication application = (MyApplication) getApplication();
        Bitmap screenBitmap = application.getmScreenCaptureBitmap();
        mPreviewImageView.setImageBitmap(screenBitmap);
        // The preview stays hidden, and innit has already made the panel invisible, until
        // onFinishShot shows them.
        mPreviewImageView.setVisibility(View.GONE);
        close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        // With no bitmap in the application, takeScreenshot is not called, so onFinishShot never
        // runs. The panel stays hidden and only the close button, wired just above, responds.
        if (screenBitmap != null) {
            globalScreenshot.takeScreenshot(screenBitmap, this, true, true);
        }

        UnifiedNativeAdView ad_view = findViewById(R.id.ad_view);
        // The first ad in the shared loaded list is shown. When the list is null or empty, the ad
        // view is hidden.
        List<UnifiedNativeAd> list = MyNativeLoadedList.getInstance().getAll();
        if (list != null && list.size() > 0) {
            UnifiedNativeAd ad = list.get(0);
            HNativeAdUtils.populateNativeAdView(ad, ad_view, true);
            ad_view.setVisibility(View.VISIBLE);
        } else ad_view.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as switching apps or opening another screen, closes this preview, so it
        // is not returned to from the background.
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

    private void innit() {
        delete_btn = findViewById(R.id.delete_activity);
        share_btn = findViewById(R.id.share_activity);
        constraintLayout = findViewById(R.id.capture_privew);
        constraintLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartShot() {
    }

    @Override
    public void onFinishShot(boolean success) {
        // Listeners for delete, share and the preview are attached only here, so those views
        // ignore taps until the shot finishes. The same happens whether success is true or false.
        constraintLayout.setVisibility(View.VISIBLE);
        mPreviewImageView.setVisibility(View.VISIBLE);
        delete_btn.setVisibility(View.VISIBLE);
        share_btn.setVisibility(View.VISIBLE);
        delete_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        mPreviewImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_activity:
                new ConfirmDialog().showDialog(this);
                break;
            case R.id.share_activity:
                shareVideo();
                break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.preview_image:
                String path = mImagePath;
                if (path == null) return;
                // Opens the full-size viewer with the image path under the "edit_video" key that
                // FullImageActivity reads, then closes this preview.
                Intent intent = new Intent(PreviewCaptureImageActivity.this, FullImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("edit_video", path);
                PreviewCaptureImageActivity.this.startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void shareVideo() {
        AppUtils.shareImage(this, mImagePath, mUri == null ? null : mUri.toString());
    }

    private class ConfirmDialog {
        void showDialog(final Activity activity) {
            // No dialog is shown unless the path is present, and also the Uri where fromAndroidR()
            // holds.
            if (mImagePath == null || (AppUtils.fromAndroidR() && mUri == null)) return;
            final Dialog dialog = new Dialog(activity);
            confirmDialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only the two buttons close the dialog; back presses and outside taps are ignored.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.confirm_dialog);
            TextView confirm = dialog.findViewById(R.id.confirm);
            TextView cancel = dialog.findViewById(R.id.cancel_action);
            confirm.setOnClickListener(view -> {
                Image image = new Image();
                image.path = mImagePath;
                image.uri = mUri == null ? null : mUri.toString();
                // A result of 0 is treated as failure: a toast appears, the dialog closes and the
                // preview stays open.
                long result = AppUtils.deleteImage(PreviewCaptureImageActivity.this, image);
                if (result == 0) {
                    Toast.makeText(PreviewCaptureImageActivity.this, getString(R.string.msg_delete_failed), Toast.LENGTH_SHORT).show();
                } else {
                    // On success, the database row keyed by the path is removed and the listener
                    // held by DeleteDoneCallbackFromShareImage is told to update its images. The
                    // screen then closes after a toast.
                    DatabaseHelper.getInstance(PreviewCaptureImageActivity.this).deleteImage(mImagePath);
                    DeleteDoneCallbackFromShareImage.getInstance().getListener().updateImage();
                    CommonUtils.showToast(activity, R.string.delete_image_toast);
                    finish();
                }
                // Runs on both branches, after finish() in the success case.
                dialog.dismiss();
            });
            cancel.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        }
    }
}
