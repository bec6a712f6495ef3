/*
 * Runs an FFmpeg export as a foreground service and files the result as a saved video.
 * ACTION_START_EXPORT reads an ExportModel and, on Android R and later, creates a MediaStore entry
 * for the output. It then shows the foreground notification, installs the global FFmpeg log
 * callback that turns log lines into notification and listener progress, and runs the model's
 * command asynchronously. The completion callback copies or registers the output, stores a Video
 * in the database and reports completion or failure to the application's progress listener, and
 * every outcome ends in stopService. exportModel, mVideoUri and the notification builder are
 * shared across these steps, and ACTION_CANCEL cancels FFmpeg and stops the service.
 */
package com.dradanex.screenrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.model.ExportModel;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.FFmpegUtils;
import com.dradanex.screenrecorder.utils.Klog;
import com.dradanex.screenrecorder.utils.Utils;

import java.io.File;

public class ExportService extends Service {
    private static final String TAG = ExportService.class.getName();

    /**
     * The same id is used by startForeground, by the progress updates and by cancel, so all three
     * act on one notification.
     */
    private static final int NOTIFICATION_ID = 32;
    private static final String CONVERT_NOTIFICATION = "Export";
    private static final String CONVERT_NOTIFICATION_CHANNEL_ID = "Export_Id";
    private static final String CONVERT_CHANNEL_DESCRIPTION = "Export";

    private NotificationManager notificationManager;

    /**
     * Set by each ACTION_START_EXPORT and read by both the log callback and the completion
     * callback. Both dereference it, so they may only run after a start that supplied a model.
     */
    private ExportModel exportModel = null;

    /**
     * The MediaStore entry for the output, created only on Android R and later. Whether it is set
     * decides if a cancel also deletes the temp file and that entry.
     */
    private Uri mVideoUri = null;

    public interface Keys {
        String ACTION_START_EXPORT = "action_start_export";
        String ACTION_CANCEL = "action_cancel";
        String ACTION_EXPORT_COMPLETE = "action_export_complete";

        String EXTRA_EXPORT_MODEL = "extra_export_model";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification mNotification;

    private NotificationCompat.Builder notificationCompatBuilder;

    /**
     * Both flags are reset on each start. The log callback ignores lines while isStopConvert is
     * set, and it clears the notification when only isSuccess is set.
     */
    private boolean isStopConvert = false;

    private boolean isSuccess = false;

    public ExportService() {
    }

    public void enableLogCallback() {
        // FFmpeg's log callback is global and is called for each log line of the export. Each line
        // is turned into a percentage for the notification and for the application's progress
        // listener.
        Config.enableLogCallback(message -> {
            if (isStopConvert || message == null || message.getText() == null) {
                return;
            }
            Klog.d("vvvvvv message=" + message.getText());
            if (!isStopConvert && !isSuccess) {
                double percent = Utils.getProgress(message.getText(), (exportModel.totalDuration / 1000));
                // Progress is the integer part of the value read from the line, divided by
                // totalDuration / 1000, times 100. For example, totalDuration 120000 with 30 read
                // from the line gives 30 / 120 * 100 = 25.
                int progress = (int) ((Double.parseDouble(String.valueOf((int) percent)) / (exportModel.totalDuration / 1000)) * 100);
                // Only values from 1 to 100 are passed on, so neither 0 nor anything above 100 is
                // ever displayed or reported.
                if (progress > 0 && progress <= 100) {
                    updateProgress(message.getText(), progress);
                    MyApplication.OnProgressConvertReceiver onProgressConvertReceiver = MyApplication.getInstance().getOnProgressConvertReceiver();
                    if (onProgressConvertReceiver != null) {
                        onProgressConvertReceiver.onProgressConvert(progress);
                    }
                }
            } else {
                // Reached only when isSuccess is set, because a set isStopConvert already returned
                // above. The progress notification is then removed.
                if (notificationManager != null)
                    notificationManager.cancel(NOTIFICATION_ID);
            }
        });
    }

    /**
     * Relies on notificationCompatBuilder from initNotification, which onStartCommand runs before
     * installing the log callback. Nothing is shown until the output file exists.
     */
    public void updateProgress(String inputLog, int progress) {
        // show progress convert
        if (new File(exportModel.exportPath).exists()) {
            double progressDouble = Utils.getProgress(inputLog, exportModel.totalDuration);
            int time = (int) progressDouble;
            // The current time is the integer part of the parsed value multiplied by 1000 before
            // formatting. The total is formatted from totalDuration, which gives text such as
            // "current / total (25%)".
            String currentTimeString = RecordService.getDateFromMillisAuto(time * 1000);
            String progressString = " / " + RecordService.getDateFromMillisAuto(exportModel.totalDuration) + " (" + progress + "%) ";

            notificationCompatBuilder.setContentText(currentTimeString + progressString);
            mNotification = notificationCompatBuilder.build();
            if (notificationManager != null) {
                notificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later a notification needs a channel. The low importance and disabled
        // vibration keep the frequent progress updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(CONVERT_NOTIFICATION_CHANNEL_ID, CONVERT_NOTIFICATION, importance);
                notificationChannel.setDescription(CONVERT_CHANNEL_DESCRIPTION);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationCompatBuilder = new NotificationCompat.Builder(ExportService.this, CONVERT_NOTIFICATION_CHANNEL_ID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationCompatBuilder.setSmallIcon(R.drawable.ic_magic_wand);
        } else {
            notificationCompatBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // This initial text is replaced by time and percent once progress arrives. The builder is
        // kept so updateProgress can rebuild the notification from it.
        notificationCompatBuilder.setContentTitle(getString(R.string.convert));
        notificationCompatBuilder.setContentText(getString(R.string.saving));
        notificationCompatBuilder.setShowWhen(false);

        // Issue the notification
        startForeground(NOTIFICATION_ID, notificationCompatBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action does nothing. START_NOT_STICKY keeps the system from restarting
        // the service with a null intent after it has been killed.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case Keys.ACTION_START_EXPORT -> {
                    Klog.d("vvvvv 11111");
                    isStopConvert = false;
                    isSuccess = false;
                    // A missing model skips the whole export, so no notification is shown and no
                    // FFmpeg run starts.
                    exportModel = intent.getParcelableExtra(Keys.EXTRA_EXPORT_MODEL);
                    if (exportModel != null) {
                        Klog.d("vvvvv 222222");
                        if (AppUtils.fromAndroidR()) {
                            // On Android R and later the output is published through a MediaStore
                            // entry in a fixed folder under DCIM. The entry is created before
                            // FFmpeg runs so the completion step can copy into it.
                            mVideoUri = AppUtils.createVideoUriFromContentResolver(this, new File(exportModel.exportPath), Environment.DIRECTORY_DCIM + File.separator + "H2OScreenRecorder", "video/*");
                        }
                        // Order matters here: the notification builder must exist before the log
                        // callback can call updateProgress, and both must be in place before
                        // FFmpeg starts logging.
                        initNotification();
                        enableLogCallback();
                        execFFmpegBinary(exportModel.command);
                    }
                }
                case Keys.ACTION_CANCEL -> {
                    // Stops the running FFmpeg session, then removes the notification and stops
                    // the service at once.
                    FFmpeg.cancel();
                    stopService();
                }
            }
        }
        return START_NOT_STICKY;
    }

    private MyApplication.OnProgressConvertReceiver getProgressConvertListener(){
        return MyApplication.getInstance().getOnProgressConvertReceiver();
    }

    private void execFFmpegBinary(final String[] command) {
        MyApplication.OnProgressConvertReceiver onProgressConvertReceiver = getProgressConvertListener();
        if (onProgressConvertReceiver != null) {
            onProgressConvertReceiver.onStartConvert();
        }
        // The callback receives FFmpeg's return code and its collected output, and each branch
        // ends at stopService below.
        RecordService.executeAsync((returnCode, executeOutput) -> {
            MyApplication.OnProgressConvertReceiver onProgressConvert = getProgressConvertListener();
            Klog.d("ccccccc executeOutput=" + executeOutput);
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                // The resolution is the second word of a two-word value; any other shape leaves
                // "unknown".
                String info = FFmpegUtils.getVideoResolution(executeOutput);
                String resolution = "unknown";
                if (!TextUtils.isEmpty(info) && info.split(" ").length == 2) {
                    resolution = info.split(" ")[1];
                }
                Video video;
                if (AppUtils.fromAndroidR()) {
                    // From Android R FFmpeg wrote to exportTempPath. That file is copied into the
                    // MediaStore entry, which is then published by clearing IS_PENDING and
                    // recording exportPath as its data path.
                    File fileInput = new File(exportModel.exportTempPath);
                    boolean copy = AppUtils.copyFile(ExportService.this, mVideoUri, fileInput);
                    if (copy) {
                        long duration = AppUtils.getMediaDuration(exportModel.exportTempPath);
                        ContentValues valuesUpdate = new ContentValues();
                        valuesUpdate.put(MediaStore.Video.Media.IS_PENDING, 0);
                        valuesUpdate.put(MediaStore.MediaColumns.DATA, exportModel.exportPath);
                        getContentResolver().update(mVideoUri, valuesUpdate, null, null);
                        // The size comes from the temp file, which still exists until it is
                        // deleted below. The date is in seconds since the epoch.
                        video = new Video(exportModel.exportPath, new File(exportModel.exportPath).getName(), duration, new File(exportModel.exportTempPath).length(), (System.currentTimeMillis() / 1000));
                        video.uri = mVideoUri.toString();
                        video.resolution = resolution;
                        fileInput.delete();
                    } else {
                        // A failed copy leaves video null, which is reported below as a failure.
                        video = null;
                    }
                    Klog.d("ccccccc copy=" + copy);

                } else {
                    // Before R FFmpeg wrote straight to exportPath, which is measured here and
                    // then registered with the content provider.
                    long durationInput = AppUtils.getMediaDuration(exportModel.exportPath);
                    video = new Video(exportModel.exportPath, new File(exportModel.exportPath).getName(), AppUtils.getMediaDuration(exportModel.exportPath), new File(exportModel.exportPath).length(), (System.currentTimeMillis() / 1000));
                    video.type = exportModel.typeExport;
                    AppUtils.addFileToContentProvider(getApplicationContext(), exportModel.exportPath, durationInput);
                }

                if (video != null) {
                    // Only a built Video is stored and reported as complete, with a toast naming
                    // the output path.
                    DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                    databaseHelper.addVideo(video);

                    Toast.makeText(getApplicationContext(), getString(R.string.create_file) + exportModel.exportPath, Toast.LENGTH_SHORT).show();
                    if (onProgressConvert != null) {
                        onProgressConvert.onCompleteConvert(exportModel.exportPath);
                    }
                } else {
                    if (onProgressConvert != null) {
                        onProgressConvert.onFailConvert();
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.can_not_create_file), Toast.LENGTH_SHORT).show();
                }
            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                // A cancelled run can leave a partial file at exportPath, which is deleted here.
                File fileDelete = new File(exportModel.exportPath);
                if (fileDelete.exists()) {
                    fileDelete.delete();
                }
                // From Android R ffmpeg wrote to the temp file, and the pending entry made up
                // front goes as well.
                if (mVideoUri != null) {
                    new File(exportModel.exportTempPath).delete();
                    getContentResolver().delete(mVideoUri, null, null);
                }
            } else {
                if (onProgressConvert != null) {
                    onProgressConvert.onFailConvert();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.can_not_create_file), Toast.LENGTH_SHORT).show();
            }
            // Every outcome, whether success, cancel or failure, ends the service and removes the
            // notification.
            stopService();
        }, command);
    }

    /**
     * FFmpeg's log callback is global: it is dropped with the service, so a stopped export is no
     * longer held by it nor fed the log lines of later FFmpeg runs.
     */
    @Override
    public void onDestroy() {
        Config.enableLogCallback(null);
        super.onDestroy();
    }

    /**
     * Nulling notificationManager makes a repeated call skip cancel and keeps updateProgress from
     * posting again. stopForeground(true) also removes the notification before stopSelf ends the
     * service.
     */
    private void stopService() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        stopForeground(true);
        stopSelf();
    }
}
