// Stands in for the device's download manager behind android.app.DownloadManager, whose Robolectric shadow
// only keeps the requests: each enqueued request is fetched over HTTP to its destination file on a thread
// of its own, and then ACTION_DOWNLOAD_COMPLETE is broadcast with its id, as the system does when a
// download ends; a query then gives its status (STATUS_SUCCESSFUL, or STATUS_FAILED without its file).
// Installed by src/test/resources/robolectric.properties.
package com.dradanex.screenrecorder.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class ShadowDownloadManagerStandIn extends ShadowDownloadManager {

    @Override
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        File destination = new File(shadow.getDestination().getPath());
        String from = shadow.getUri().toString();
        Handler main = new Handler(Looper.getMainLooper());
        // The request's headers and allowed network types are ignored here and the fetch starts at
        // once. The system sends those headers and waits for an allowed network.
        new Thread(() -> {
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(from).openStream()) {
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                // a failed download ends too, without its file
                e.printStackTrace();
                destination.delete();
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
            main.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }, "DownloadManagerStandIn").start();
        return id;
    }
}
