/*
 * Downloads music through the system DownloadManager and moves each finished file into the app's
 * music folder. downloadFile builds a prefixed file name from a Music item's title, enqueues the
 * request and records the returned id together with the model. The completion receiver registered
 * in onCreate looks that id up, checks the final status, renames the file to its unprefixed name
 * and broadcasts the updated Music. The id-to-model map is the only shared state:
 * checkFileDownloading reads it to list downloads still running, and the receiver removes each
 * entry it handles. Clients reach the service through DownloadBinder.
 */
package com.dradanex.screenrecorder.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.model.BaseDownload;
import com.dradanex.screenrecorder.model.Music;
import com.dradanex.screenrecorder.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service implements IDownloadServiceListener {

    private static final String TAG = DownloadService.class.getName();

    /**
     * Marks a file as still downloading, and the receiver strips it on completion: a title "My
     * Song" downloads as BirthdayVideo_MySong and ends up as MySong.
     */
    private static final String PREFIX_FILE_MUSIC_DOWNLOAD = "BirthdayVideo_";

    /**
     * Action and extra of the app broadcast sent after each handled download, carrying the updated
     * Music.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "action_download_complete";
    public static final String EXTRA_MUSIC_DOWNLOAD = "extra_music_download";

    private final IBinder iBinder = new DownloadBinder();

    /**
     * Keyed by the id that DownloadManager.enqueue returned. An entry lives from enqueue until the
     * receiver handles that id's completion broadcast, so the map holds only downloads this
     * service started that have not yet completed.
     */
    private LongSparseArray<BaseDownload> downloadHashMap = new LongSparseArray<>();

    @Override
    public void onCreate() {
        // The receiver is registered here, before any client can bind and enqueue, so every
        // completion for a download started by this service can be matched.
        super.onCreate();
        // Listen for finished downloads
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch keeps that from breaking service teardown.
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void downloadFile(BaseDownload model) {
        // Only a Music model supplies a title and URL. Any other BaseDownload, or a Music lacking
        // either value, returns without enqueuing anything.
        String title = null;
        String downloadUrl = null;
        if (model instanceof Music) {
            Music music = (Music) model;
            title = music.title;
            downloadUrl = music.url;
        }
        if (title == null || downloadUrl == null) {
            return;
        }

        // Spaces are removed from the title, and the receiver must rebuild this exact name the
        // same way to find the file.
        String fileName = PREFIX_FILE_MUSIC_DOWNLOAD + title.replace(" ", "");
        File downloadedFile;
        // When AppUtils.fromAndroidQ() is true, the file goes to the public Downloads folder and
        // the receiver later moves it into the music folder. Otherwise it is written into the
        // music folder directly and is only renamed on completion.
        if (AppUtils.fromAndroidQ()) {
            downloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        } else {
            downloadedFile = new File(AppUtils.getAppMusicFolder(this.getApplicationContext()), fileName);
        }
        // A leftover file at the destination is removed so the new download can be written under
        // the same name the receiver expects.
        if (downloadedFile.exists()) {
            downloadedFile.delete();
        }

        // Wi-Fi and mobile data are both allowed but roaming is not. The notification is shown
        // while the download runs, and the file is listed in the system downloads UI.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(getString(R.string.downloading))
                .setDescription(fileName)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(downloadedFile))
                .setAllowedOverRoaming(false)
                .setVisibleInDownloadsUi(true);
        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with the id that the completion broadcast will later carry.
        long downloadId = downloadManager.enqueue(request);

        downloadHashMap.put(downloadId, model);
    }

    @Override
    public void removeAllDownloading() {

    }

    @Override
    public void checkFileDownloading(IDownloadServiceCallback downloadServiceCallback, TypeModel downloadModel) {
        // For MUSIC, collects every Music still in the map, meaning enqueued but not completed,
        // and hands the list to the callback synchronously. An empty list means nothing is
        // downloading, and a null callback gets no call.
        switch (downloadModel) {
            case MUSIC -> {
                List<Music> musics = new ArrayList<>();
                for (int i = 0; i < downloadHashMap.size(); i++) {
                    BaseDownload baseDownload = downloadHashMap.get(downloadHashMap.keyAt(i));
                    if (baseDownload instanceof Music) {
                        musics.add((Music) baseDownload);
                    }
                }
                if (downloadServiceCallback != null) {
                    downloadServiceCallback.getListMusicDownloading(musics);
                }
            }
            case BACKGROUND_IMAGE -> {

            }
        }
    }

    /**
     * Runs on the main thread for each system-wide completion broadcast. For a matched download it
     * finalizes the file, updates the Music and removes the map entry.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get the refid from the download manager
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // only handle downloads started by this service
            if (downloadHashMap.get(downloadId) != null) {
                BaseDownload downloadModel = downloadHashMap.get(downloadId);
                // The broadcast also comes for a download that failed or was cancelled; only a
                // successful one has a file to move.
                boolean downloaded = isDownloadSuccessful(downloadId);
                String fileNameToRename = null;
                String srcFromPath = null;
                String destToPath = null;
                Music music = null;

                if (downloadModel instanceof Music) {
                    music = (Music) downloadModel;
                    // Rebuilds the prefixed name exactly as downloadFile did. The destination is
                    // the same folder and name minus the prefix, so BirthdayVideo_MySong becomes
                    // MySong.
                    fileNameToRename = PREFIX_FILE_MUSIC_DOWNLOAD + music.title.replace(" ", "");
                    srcFromPath = AppUtils.getAppMusicFolder(getApplicationContext()) + File.separator + fileNameToRename;
                    // music.path is set before the outcome is known, and it is cleared again below
                    // if the download or the move failed.
                    music.path = AppUtils.getAppMusicFolder(getApplicationContext()) + File.separator + fileNameToRename.replace(PREFIX_FILE_MUSIC_DOWNLOAD, "");
                    destToPath = AppUtils.getAppMusicFolder(getApplicationContext()) + File.separator + fileNameToRename.replace(PREFIX_FILE_MUSIC_DOWNLOAD, "");
                }

                if (downloadModel == null || fileNameToRename == null) {
                    return;
                }

                // Above Android P the download sits in public Downloads, as placed by
                // downloadFile. Otherwise it is already in the music folder and only loses its
                // prefix.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    File fromFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileNameToRename);
                    File toFile = new File(destToPath);
                    // Any older file with the final name is deleted first, since File.renameTo can
                    // fail when the target exists.
                    if (toFile.exists()) {
                        toFile.delete();
                    }
                    // Because && short-circuits, renameTo is only attempted for a successful
                    // download, and a failed rename turns the outcome into a failure.
                    downloaded = downloaded && fromFile.renameTo(toFile);
                } else {
                    File fromFile = new File(srcFromPath);
                    File toFile = new File(destToPath);
                    if (toFile.exists()) {
                        toFile.delete();
                    }
                    downloaded = downloaded && fromFile.renameTo(toFile);
                }

                if (downloadModel instanceof Music) {
                    // Duration is read from the renamed path, so only a download that was moved
                    // there becomes local. Any other stays remote (hasUrl, no path), so its row
                    // offers the download again, and the user is told it failed.
                    if (downloaded) {
                        music.duration = AppUtils.getMediaDuration(music.path);
                        music.hasUrl = false;
                    } else {
                        music.path = null;
                    }
                    music.isDownloading = false;
                    Toast.makeText(getApplicationContext(), downloaded ? R.string.download_completed : R.string.error, Toast.LENGTH_SHORT).show();
                    // Listeners get the updated Music through this app broadcast on success and on
                    // failure alike, with isDownloading false in both cases.
                    sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_MUSIC_DOWNLOAD, music));
                }
                // Removing the id ends the entry's life, so checkFileDownloading no longer reports
                // it.
                downloadHashMap.remove(downloadId);
            }
        }
    };

    /**
     * The download manager's word on the download: true only for STATUS_SUCCESSFUL. A cancelled
     * download is no longer listed at all.
     */
    private boolean isDownloadSuccessful(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // moveToFirst is false for an empty result, which short-circuits before the status
            // column is read. Try-with-resources closes the cursor on every path.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        }
    }

    /**
     * Bound clients obtain the running service through this binder, typed as
     * IDownloadServiceListener.
     */
    public class DownloadBinder extends Binder {
        public IDownloadServiceListener getService() {
            return DownloadService.this;
        }
    }
}
