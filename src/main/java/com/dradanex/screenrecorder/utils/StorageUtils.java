package com.dradanex.screenrecorder.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage volumes and their space, for the "free/total" lines of the video list and settings, and
 * the free-space check before music is copied.
 */
public class StorageUtils {

    /**
     * Root of every mounted storage volume, the shared external storage first, since that is
     * where recordings are saved and the callers read entry 0.
     */
    public static ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> directories = new ArrayList<>();
        // The shared external storage is added first, so callers can read it as entry 0.
        directories.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Each volume's app folder is "<root>/Android/data/<package>/files"; a removed card gives null
        for (File appDir : context.getExternalFilesDirs(null)) {
            if (appDir == null) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            int index = path.indexOf("/Android/data");
            // For example "/storage/1234-5678/Android/data/<package>/files" gives
            // "/storage/1234-5678". A path without "/Android/data", or one starting with it, is
            // kept whole.
            String root = index > 0 ? path.substring(0, index) : path;
            // The internal volume's folder trims back to the external storage root added above,
            // and this check keeps it from being listed twice.
            if (!directories.contains(root)) {
                directories.add(root);
            }
        }
        return directories;
    }

    public static long getTotalSpace(String path) {
        // java.io.File returns 0 for a path that names no partition.
        return new File(path).getTotalSpace();
    }

    /**
     * Space the app cannot write to: total minus what is usable by apps (the system keeps a
     * reserve), so "total - used" is what a recording can still fill.
     */
    public static long getUsedSpace(String path) {
        File file = new File(path);
        // For example, a total of 64 GB with 20 GB usable gives 44 GB used.
        return file.getTotalSpace() - file.getUsableSpace();
    }

    /**
     * Bytes an app can still write on the shared external storage.
     */
    public static long getAvailableExternalMemorySize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
