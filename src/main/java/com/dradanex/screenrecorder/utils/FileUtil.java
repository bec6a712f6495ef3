package com.dradanex.screenrecorder.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dradanex.screenrecorder.R;

import java.io.File;
import java.util.ArrayList;

/**
 * File names, sharing several files at once, and file paths behind the Uris that pickers return.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Extension without its dot ("mp4"), because the callers add the dot when they build the new
     * name; "" when the file name has none.
     */
    public static String getFileExtension(String path) {
        // Taking the name first keeps a dot in a folder from counting: "/a.b/clip" gives "", not
        // "b/clip".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz"; a name ending in a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The list may hold videos and images, so any type is announced and the receiving app reads
     * each Uri's own type. The read grant lets it open the app's FileProvider Uris.
     */
    public static void share(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * File path of a picked file, or null when it cannot be found. The editor runs FFmpeg on the
     * path, so a Uri alone is not enough. Document Uris carry the file in their document id;
     * other content Uris are looked up through the media store's _data column.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no provider is asked.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // The part before the colon names the volume or media type, and the part after it
            // names the file or row.
            String[] split = documentId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // "primary:Movies/a.mp4"; other volumes have no known mount point here
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        // For example "primary:Movies/a.mp4" becomes "<external storage
                        // root>/Movies/a.mp4".
                        return Environment.getExternalStorageDirectory() + File.separator + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // "raw:/storage/emulated/0/Download/a.mp4" names the file itself
                    if (documentId.startsWith("raw:")) {
                        // Drops the four characters of "raw:" and keeps the absolute path.
                        return documentId.substring(4);
                    }
                    return getDataColumn(context, uri, null, null);
                case "com.android.providers.media.documents":
                    // "video:42" is row 42 of the media store's video table
                    Uri contentUri;
                    if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        // Every type other than video and audio is looked up in the images table.
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    // The row number goes in as a selection argument, so it is matched against _ID
                    // as a value.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // These are content Uris that are not documents, such as one handed over straight from the
        // media store.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor on every path. A null cursor is allowed here and is
        // checked below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; a lookup by _ID matches at most one.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Providers without a _data column throw here; the caller treats null as "cannot use"
            Klog.d(TAG, "getDataColumn failed for " + uri + ": " + e);
        }
        return null;
    }
}
