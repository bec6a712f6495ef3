/*
 * Turns a File into a Uri that can be shared with other apps. On Android 7.0 (API 24) and later it
 * builds a content URI through FileProvider; on earlier versions it builds a plain file URI.
 */
package com.dradanex.screenrecorder.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderHelper {

    public static Uri getUriFromFile(Context context, File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The authority must match a provider declared in the manifest, and FileProvider
            // throws IllegalArgumentException for a file outside its configured paths.
            return FileProvider.getUriForFile(
                    context,
                    "com.dradaNex.videoeditor.videorecorder.screenrecorder.provider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
