/*
 * Builds the ongoing recording notification from a custom RemoteViews layout whose buttons send
 * PendingIntents to RecordService. Each of those intents differs only by its action string.
 * Tapping the icon or the notification body opens MainActivity. On Android 8.0 and later the
 * method first registers a low-importance channel. It then builds a bare notification and fills in
 * its layout, icon, flags, tap intent and priority through the public Notification fields. It
 * returns the Notification without posting it.
 */
package com.dradanex.screenrecorder.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.service.RecordService;

public class NotificationHelper {

    private final static String CHANNEL_ID = "ScreenRecorder";

    public static Notification getNotification(Context mContext) {
        RemoteViews mContentView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar);

        Intent intentMainActivity = new Intent(mContext, MainActivity.class);
        // A timestamp action makes this intent differ from earlier ones under Intent.filterEquals,
        // so each call gets a new PendingIntent instead of updating one from a previous call.
        intentMainActivity.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        // stop record
        Intent stopRecordIntent = new Intent(mContext, RecordService.class);
        stopRecordIntent.setAction("com.dradanex.customnotification.action.stoprecord");
        // Every service intent uses request code 0 and the same component, so they stay distinct
        // PendingIntents only because their actions differ; giving two of them the same action
        // would make their buttons share one intent.
        PendingIntent mStopIntent = PendingIntent.getService(mContext, 0, stopRecordIntent, 0);

        // permission capture
        Intent permissionCaptureIntent = new Intent(mContext, RecordService.class);
        permissionCaptureIntent.setAction("com.dradanex.customnotification.action.PERMISSION_CAPTUER");
        PendingIntent permissionCaptureIntentPending = PendingIntent.getService(mContext, 0, permissionCaptureIntent, 0);

        // start record
        Intent startRecordIntent = new Intent(mContext, RecordService.class);
        startRecordIntent.setAction("com.dradanex.customnotification.action.startrecord");
        PendingIntent mRecordIntent = PendingIntent.getService(mContext, 0, startRecordIntent, 0);

        // pause
        Intent pauseRecordIntent = new Intent(mContext, RecordService.class);
        pauseRecordIntent.setAction("com.dradanex.customnotification.action.pause");
        PendingIntent pauseRecordIntentPending = PendingIntent.getService(mContext, 0, pauseRecordIntent, 0);
        // resume
        Intent resumeRecordIntent = new Intent(mContext, RecordService.class);
        resumeRecordIntent.setAction("com.dradanex.customnotification.action.resume");
        PendingIntent resumeRecordIntentPending = PendingIntent.getService(mContext, 0, resumeRecordIntent, 0);

        //stop Foreground
        Intent stopForegroundIntent = new Intent(mContext, RecordService.class);
        stopForegroundIntent.setAction("com.dradanex.customnotification.action.stopforeground");
        PendingIntent stopForegroundIntentPending = PendingIntent.getService(mContext, 0, stopForegroundIntent, 0);


        // The status bar icon opens MainActivity, and the exit, play/pause, record, capture and
        // stop views each send RecordService the matching action.
        mContentView.setOnClickPendingIntent(R.id.status_bar_icon,
                pendingIntent);
        mContentView.setOnClickPendingIntent(R.id.exit_btn,
                stopForegroundIntentPending);
        mContentView.setOnClickPendingIntent(R.id.btn_play_pause,
                pauseRecordIntentPending);
        mContentView.setOnClickPendingIntent(R.id.record_btn,
                mRecordIntent);
        mContentView.setOnClickPendingIntent(R.id.capture_btn,
                permissionCaptureIntentPending);
        mContentView.setOnClickPendingIntent(R.id.stop_expanview, mStopIntent);

        Notification.Builder builder;
        Notification presentNotification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists keeps the user's settings for it, so
            // repeating this on every call does not reset them; IMPORTANCE_LOW makes the channel
            // silent.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(mContext, CHANNEL_ID);
            builder.setOnlyAlertOnce(true);
            presentNotification = builder.build();
        } else {
            builder = new Notification.Builder(mContext);
            builder.setOnlyAlertOnce(true);
            presentNotification = builder.build();
        }

        // These fields are set after build, so the custom layout and icon replace what the empty
        // builder produced; flags is assigned outright and marks the notification as ongoing, so
        // the user cannot swipe it away.
        presentNotification.contentView = mContentView;
        presentNotification.flags = Notification.FLAG_ONGOING_EVENT;
        presentNotification.icon = R.drawable.ic_recoder;
        presentNotification.contentIntent = pendingIntent;
        // PRIORITY_MAX takes effect only before Android 8.0; from then on the channel's low
        // importance applies.
        presentNotification.priority = Notification.PRIORITY_MAX;
        return presentNotification;
    }
}
