/*
 * Shows the progress and the result of a video export, then lets the user play or share the
 * finished file. Progress arrives as messages on the static handler, which passes each percentage
 * to updateProgress. At 100 the path is stored in preferences and the screen switches to its
 * complete state through updateComplete; if the screen is not visible, a notification is also
 * posted that reopens it with the path. isRunning, set in onStart and cleared in onStop, decides
 * between these two paths. exportCompleted decides whether back asks to stop the export or simply
 * leaves, and stopping sends a stop action to RecordService and deletes the partial file.
 */
package com.dradanex.screenrecorder.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.example.libcore.admob.AdmobNativeHelper;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.databinding.ActivitySaveBinding;
import com.dradanex.screenrecorder.service.RecordService;
import com.dradanex.screenrecorder.helper.FileProviderHelper;
import com.dradanex.screenrecorder.utils.Klog;

import java.io.File;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values of Message.what for the handler. For MSG_UPDATE_PROGRESS, arg1 carries the
     * percentage, and 100 or more counts as done.
     */
    public static final int MSG_UPDATE_PROGRESS = 10;
    public static final int MSG_STOP_EXPORT = 11;
    /**
     * The same id is used on every post, so a later completion notification replaces an earlier
     * one, and onStart cancels it by this id.
     */
    private static final int NOTIFY_OPEN_VIDEO_ID = 123;
    private static final String CHANNEL_ID = "Slideshow";

    private int framePosition;
    private String previewImagePath;
    private int videoRatio;
    private String videoPath;
    private String backgroundImagePath;
    /**
     * True only between onStart and onStop. It tells updateProgress whether to show the percentage
     * or to post a notification at completion.
     */
    private boolean isRunning;
    private NotificationManager notificationManager;
    /**
     * Static so that code outside this activity can post progress to it. It is null before
     * onCreate builds it and after onDestroy clears it, so a sender has to check for null.
     */
    public static Handler handler;
    private boolean hasWatermark;
    private int radiusBlur;
    private Toolbar toolbar;
    private String videoTitle;
    private View viewComplete;
    private TextView tvExporting, tvExportPath, progressBar;
    private ImageView ivPreview;
    private ImageView ivPlay;

    private ImageView ivBlurPreview;
    private ImageView ivBlurShare;
    private AlertDialog alertDialog;
    /**
     * Set once the export reaches 100 or a stored preview path is found. While false, back and the
     * toolbar arrow open the stop dialog instead of leaving, and the home item does nothing.
     */
    private boolean exportCompleted = false;
    private int draftId = 0;
    private ActivitySaveBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Klog.d("MessageSaveFile","updateSave3");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_save);
        // Keeps the screen from timing out, which would stop the activity mid export and move
        // completion to the notification path.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A stored preview path means an export already finished, so the complete screen is shown
        // once the views are looked up below, and back or Stop no longer treat it as an export
        // under way (Stop would delete the video). Otherwise the path must come from the
        // "key_open_video" extra. If that extra is missing, substring throws on null.
        if(Preferences.getExtraVideoSavePreview(this)!=null){
            videoPath=Preferences.getExtraVideoSavePreview(this);
            videoTitle = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            exportCompleted = true;
        }else {
            videoPath = getIntent().getStringExtra("key_open_video");
            videoTitle = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        }

        // The handler is built after the path is resolved.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // MSG_STOP_EXPORT goes to showGoBackDialog, and any other what value is ignored.
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        Klog.d("MessageSaveFile","updateSave");
                        updateProgress(msg.arg1);
                        break;
                    case MSG_STOP_EXPORT:
                        showGoBackDialog();
                        break;
                }
            }
        };

        intNavite();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.getMenu().clear();

        // Home only acts after completion. It opens the main screen with key_start_home in a
        // cleared new task, so back from there does not return here.
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_home:
                    if (exportCompleted) {
                        Intent intent = new Intent(SaveActivity.this, MainActivity.class);
                        intent.putExtra("key_start_home", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
            return false;
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // This replaces the listener set above, so the arrow goes through onBackPressed and,
        // during an export, asks before leaving.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        tvExporting = findViewById(R.id.tv_exporting);
        tvExportPath = findViewById(R.id.tv_export_path);
        viewComplete = findViewById(R.id.view_text_complete);
        ivPreview = findViewById(R.id.iv_preview);
        ivPlay = findViewById(R.id.iv_play);
        progressBar = findViewById(R.id.tv_progress);

        ivBlurPreview = findViewById(R.id.view_blur_image);
        ivBlurShare = findViewById(R.id.view_blur_progress);
        ivBlurShare.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.iv_instagram).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_whatapps).setOnClickListener(this);
        findViewById(R.id.iv_twitter).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        // The views updateComplete changes exist only from here on.
        if (exportCompleted) {
            updateComplete();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an intent is delivered to this existing instance, the path is taken from it and the
        // complete state is redrawn. The title keeps its earlier value.
        super.onNewIntent(intent);
        videoPath = intent.getStringExtra("key_open_video");
        updateComplete();
    }

    private void intNavite() {
        // Loads a native ad into the binding's ad container, using the native unit id from
        // resources.
        new AdmobNativeHelper.Builder(this).
                setParentView(binding.layoutAdNative)
                .setLayoutAdNative(R.layout.my_admob_native)
                .setAdNativeId(getString(R.string.admod_native_id))
                .build()
                .loadAd();
    }

    private void updateComplete() {
        // Switches the views to the finished state: the percentage, the exporting label and both
        // blur overlays are hidden, and the play button and saved path are shown. Glide loads a
        // center-cropped frame of the video into the preview.
        toolbar.setTitle(videoTitle);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_export_done));
        binding.viewFirstImage.setBackgroundColor(getResources().getColor(R.color.black_export_done));
        ivPlay.setVisibility(View.VISIBLE);
        viewComplete.setVisibility(View.VISIBLE);
        tvExporting.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvExportPath.setText(getString(R.string.saved_to) + ": " + videoPath);
        ivBlurShare.setVisibility(View.GONE);
        ivBlurPreview.setVisibility(View.GONE);
        Glide.with(this).load(videoPath).centerCrop().into(ivPreview);
    }

    private void updateProgress(int progress) {
        // The percentage text is only touched while the screen is visible. For example, arg1 45
        // while stopped changes nothing, and the next visible update shows the newer value.
        if (isRunning) {
            progressBar.setText(progress + "%");
            Klog.d("LOG PROGRESS: " + progress);
        }
        if (progress >= 100) {
            exportCompleted = true;
            // Stored so that a later onCreate finds it and opens straight into the complete
            // screen.
            Preferences.setVideoSavePreview(SaveActivity.this,videoPath);
            // Closes the stop dialog if it is open, since there is nothing left to stop.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            if (isRunning) {
                updateComplete();
            } else {
                // From Android 8 a notification needs a channel. Calling this again with the same
                // id does not create a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // The thumbnail serves as both the large icon and the expanded picture.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setLargeIcon(bitmap)
                        .setContentText(getString(R.string.msg_export_video_success))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                        .setAutoCancel(true);
                // Below Android 8, priority and sound are set on the notification itself; from 8
                // on, the channel's high importance takes their place.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    builder.setPriority(Notification.PRIORITY_HIGH);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                // Tapping the notification comes back here with the path in key_open_video, which
                // onCreate or onNewIntent reads.
                Intent viewMovieIntent = new Intent(this, SaveActivity.class);
                viewMovieIntent.putExtra("key_open_video", videoPath);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, viewMovieIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationManager.notify(NOTIFY_OPEN_VIDEO_ID, builder.build());

                // The views are also updated now, so the screen is already complete when the user
                // comes back.
                updateComplete();
            }
            // showFullAd is only reached when the current time in milliseconds is even.
            if (System.currentTimeMillis() % 2 == 0) {
                showFullAd();
            }
        }

    }

    private void showFullAd() {

    }

    public void chooserIntentShareVideoAndPic(Context context, String packageName) {
        // Sends the video straight to the app with the given package, as a content URI from
        // FileProviderHelper rather than a file path. The chooser wrapper and the NEW_TASK flag
        // let it start from the passed context.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setPackage(packageName);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, FileProviderHelper.getUriFromFile(this, new File(videoPath)));
        context.startActivity(Intent.createChooser(share, "Repost with...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void onShare(Context context, String packageName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setPackage(packageName);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                "Great recorder application https://play.google.com/store/apps/details?id=" + getPackageName());
        context.startActivity(Intent.createChooser(share, getString(R.string.app_name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    private void showStopExportDialog() {
        // The dialog is not cancelable, so only Stop or Cancel closes it. It is kept in
        // alertDialog so that a completion arriving while it is open can dismiss it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.stop_export)
                .setMessage(R.string.msg_stop_export)
                .setCancelable(false)
                .setPositiveButton(R.string.stop, (dialogInterface, i) -> {
                    stopExportSlideshow();
                }).setNegativeButton(android.R.string.cancel, null);
        alertDialog = dialog.create();
        alertDialog.show();
    }


    private void showGoBackDialog() {

    }

    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
        // Returning to the screen removes any completion notification, since the complete state is
        // now shown here.
        notificationManager.cancel(NOTIFY_OPEN_VIDEO_ID);
    }

    @Override
    public void onStop() {
        isRunning = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleared so that messages sent after this point have no handler to reach this destroyed
        // activity.
        handler = null;
        super.onDestroy();
    }

    public void stopExportSlideshow() {
        // Tells RecordService to stop through a start command carrying the stop action, then
        // deletes the unfinished file and closes the screen.
        Intent intent = new Intent(this, RecordService.class);
        intent.setAction("com.dradanex.customnotification.action.stop.excute.video");
        startService(intent);
        if (videoPath != null) {
            new File(videoPath).delete();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Before completion, back never leaves directly; it asks whether to stop the export.
        if (!exportCompleted) {
            showStopExportDialog();
        } else {
            finish();
        }
    }

    private void onShareVideo() {
        // Unlike the per-app share, this leaves the target open in the chooser and grants read
        // access to the content URI.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProviderHelper.getUriFromFile(this, new File(videoPath)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // Play opens PlayActivity with the path in the "edit_video" extra. Each other
                // button shares the video to one fixed app package.
                Intent intent = new Intent(this, PlayActivity.class);
                intent.putExtra("edit_video", videoPath);
                startActivity(intent);
                break;
            case R.id.iv_instagram:
                chooserIntentShareVideoAndPic(this, "com.instagram.android");
                break;
            case R.id.iv_facebook:
                chooserIntentShareVideoAndPic(this, "com.facebook.katana");
                break;
            case R.id.iv_whatapps:
                chooserIntentShareVideoAndPic(this, "com.whatsapp");
                break;
            case R.id.iv_twitter:
                chooserIntentShareVideoAndPic(this, "com.twitter.android");
                break;
            case R.id.iv_more:
                onShareVideo();
                break;
        }
    }
}
