/*
 * Shows the progress and result of a video export described by the ExportModel passed in the
 * arguments. initViews registers this fragment with MyApplication as the export progress receiver.
 * onProgressConvert then shows a percentage, and onCompleteConvert switches to the finished state
 * through updateComplete. exportedSuccess gates the rest: until it is set, play, share and go-home
 * do nothing and back asks whether to stop the export. After it is set, those actions work, and
 * leaving calls MyAdmobFull.show. onDestroy clears the receiver.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.example.libcore.admob.AdmobNativeHelper;
import com.example.libcore.admob.MyAdmobFull;
import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerActivity;
import com.dradanex.screenrecorder.helper.FileProviderHelper;
import com.dradanex.screenrecorder.model.ExportModel;
import com.dradanex.screenrecorder.service.ExportService;
import com.dradanex.screenrecorder.utils.AppConstants;

import java.io.File;

public class SaveFragment extends BaseFragment
        implements View.OnClickListener, MyApplication.OnProgressConvertReceiver {
    private TextView tvProgress;
    private TextView tvExport;
    private TextView tvExportPath;
    private ImageView ivThumbnail;
    private ExportModel exportModel;
    private AlertDialog alertDialog;
    private CardView cardView;
    /**
     * Set only in updateComplete and never cleared; it decides whether play, share, go-home and
     * back act.
     */
    private boolean exportedSuccess = false;
    private Toolbar toolbar;

    /**
     * The model travels as a Parcelable argument; initViews leaves the screen if it comes back
     * null.
     */
    public static SaveFragment newInstance(ExportModel exportModel){
        Bundle args = new Bundle();
        args.putParcelable("extra_export_model", exportModel);
        SaveFragment fragment = new SaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save, container, false);
    }

    /**
     * The ad card's visibility changes only when loading reports back, and only while the fragment
     * is still attached.
     */
    private void initAds() {
        FrameLayout layoutAdNative = findViewById(R.id.layout_ad_native);
        final AdmobNativeHelper adNative = new AdmobNativeHelper.Builder(requireContext()).setParentView(layoutAdNative)
                .setLayoutAdNative(R.layout.layout_ad_native).setAdNativeId(getString(R.string.admod_native_id)).build();
        adNative.loadAd();
        adNative.setNativeAdListener(new AdmobNativeHelper.OnNativeAdListener() {
            @Override
            public void onNativeAdLoaded() {
                if(isFragmentAdded()) {
                    cardView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int error) {
                if(isFragmentAdded()) {
                    cardView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stop sends action_cancel to ExportService, then leaves through the base back handling,
     * bypassing this class's override so the dialog does not reopen. The dialog can only be closed
     * by one of its buttons.
     */
    private void showStopExportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.stop_export)
                .setMessage(R.string.msg_stop_export)
                .setCancelable(false)
                .setPositiveButton(R.string.stop, (dialog, which) -> {
                    requireContext().startService(new Intent(requireContext(), ExportService.class).setAction("action_cancel"));
                    SaveFragment.super.onBackPressed();
                })
                .setNegativeButton(android.R.string.cancel, null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        if(exportedSuccess) {
            super.onBackPressed();
            MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
        }else {
            showStopExportDialog();
        }
    }

    @Override
    public void initViews() {
        // Without a model there is nothing to show, so the fragment pops itself and skips all
        // setup, including the progress receiver.
        exportModel = getArguments().getParcelable("extra_export_model");
        if (exportModel == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        initAds();
        // From here on MyApplication reports export progress and completion to this fragment until
        // onDestroy sets the receiver back to null.
        MyApplication.getInstance().setOnProgressConvertReceiver(this);

        tvExport =  findViewById(R.id.tv_export);
        tvExportPath =  findViewById(R.id.tv_export_path);
        cardView = findViewById(R.id.cardview);
        ivThumbnail =  findViewById(R.id.iv_thumbnail);

        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_go_to_home);
        // Go-home opens MainActivity with key_open_home_fragment set, and only after a successful
        // export; returning false leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.item_go_to_home) {
                if (exportedSuccess) {
                    Intent intent = new Intent(requireContext(), MainActivity.class);
                    intent.putExtra("key_open_home_fragment", true);
                    startActivity(intent);
                    MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
                }
            }
            return false;
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        tvProgress = findViewById(R.id.tv_progress);

        // Until the export finishes, the thumbnail is the preview image; updateComplete reloads it
        // from the exported file.
        Glide.with(this)
                .load(exportModel.videoPreview)
                .into(ivThumbnail);

        // Plays the exported file in ExoPlayerActivity, titled by its file name, and is ignored
        // before the export completes.
        findViewById(R.id.iv_play).setOnClickListener(view -> {
            if (!exportedSuccess || exportModel == null) {
                return;
            }
            Intent intent = new Intent(requireContext(), ExoPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_video_path", exportModel.exportPath);
            intent.putExtra("key_video_title", new File(exportModel.exportPath).getName());
            startActivity(intent);
        });

        findViewById(R.id.btn_share_fb).setOnClickListener(this);
        findViewById(R.id.btn_share_youtube).setOnClickListener(this);
        findViewById(R.id.btn_share_twitter).setOnClickListener(this);
        findViewById(R.id.btn_share_insta).setOnClickListener(this);
        findViewById(R.id.btn_whatapps).setOnClickListener(this);
    }

    private void updateComplete() {
        exportedSuccess = true;
        toolbar.setTitle(getString(R.string.share_video));
        findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
        findViewById(R.id.view_blur_share).setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        tvExportPath.setVisibility(View.VISIBLE);
        tvExportPath.setText(getString(R.string.path) +": " + exportModel.exportPath);
        tvExport.setText(getString(R.string.msg_export_complete));
        Glide.with(this).load(exportModel.exportPath).into(ivThumbnail);
    }

    /**
     * Sends the exported video, as a content URI from FileProviderHelper, to the one app named by
     * packageName through a chooser. Both intents carry NEW_TASK because the given context need
     * not be an Activity.
     */
    public void onShare(Context context, String packageName) {
        if (!exportedSuccess || exportModel == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderHelper
                .getUriFromFile(context, new File(exportModel.exportPath)));

        Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share));
        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onUpdateUIPermissionGranted() {

    }

    @Override
    public void onClick(View view) {
        // Each share button maps to one app package; any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_whatapps:
                onShare(requireContext(), "com.whatsapp");
                break;
            case R.id.btn_share_fb:
                onShare(requireContext(), "com.facebook.katana");
                break;
            case R.id.btn_share_twitter:
                onShare(requireContext(), "com.twitter.android");
                break;
            case R.id.btn_share_insta:
                onShare(requireContext(), "com.instagram.android");
                break;
            case R.id.btn_share_youtube:
                onShare(requireContext(), "com.google.android.youtube");
                break;
        }
    }

    @Override
    public void onProgressConvert(int progress) {
        if(isAdded()) {
            tvProgress.setText(progress + "%");
        }
    }

    @Override
    public void onFailConvert() {

    }

    @Override
    public void onStartConvert() {

    }

    @Override
    public void onCompleteConvert(String pathExport) {
        if(isAdded()) {
            updateComplete();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the receiver so MyApplication no longer calls into this fragment once it is gone.
        MyApplication.getInstance().setOnProgressConvertReceiver(null);
        super.onDestroy();
    }
}
