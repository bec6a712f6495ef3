// Stands in for Android's media provider (MediaStore, authority "media"), which Robolectric does not
// have. Rows live in an in-memory SQLite table, each backed by a real file below
// Environment.getExternalStorageDirectory(). User.launch installs it with install().
package com.dradanex.screenrecorder.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * As on a device, the files collection (content://media/external/file) holds every row and the
 * video, images and audio collections (content://media/external/<type>/media) are its rows of
 * one media type; a Uri ending in a row id stands for that row alone. Selections and sort orders
 * are SQLite's own. A row's file is DATA when the app gives it (below Android 11), otherwise
 * RELATIVE_PATH/DISPLAY_NAME, created empty on insert. Renaming or moving a row moves its file and
 * deleting a row deletes it. SIZE is read from the file and a published audio or video row without
 * a DURATION gets it from MediaMetadataRetriever, as the media scanner would.
 */
public class MediaProviderStandIn extends ContentProvider {

    private static final String TABLE = "files";

    private SQLiteDatabase mDb;

    /** Registers the provider for the "media" authority of this Robolectric run. */
    public static MediaProviderStandIn install() {
        return Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        // An in-memory database: the rows last only as long as this provider, unlike a device's
        // media provider, which keeps them from one run to the next.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, mime_type TEXT, relative_path TEXT, is_pending INTEGER NOT NULL DEFAULT 0,"
                + " media_type INTEGER NOT NULL DEFAULT 0, artist TEXT, album_id INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int mediaType = mediaType(uri);
        ContentValues row = new ContentValues(values);
        File file;
        if (row.containsKey(FileColumns.DATA)) {
            file = new File(row.getAsString(FileColumns.DATA));
            file.getParentFile().mkdirs();
        } else {
            String relativePath = row.containsKey(FileColumns.RELATIVE_PATH)
                    ? row.getAsString(FileColumns.RELATIVE_PATH) : defaultFolder(mediaType);
            file = uniqueFile(new File(Environment.getExternalStorageDirectory(), relativePath),
                    row.getAsString(FileColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot create " + file, e);
            }
        }
        putFileColumns(row, file);
        row.put(FileColumns.MEDIA_TYPE, mediaType);
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey(FileColumns.DATE_ADDED)) row.put(FileColumns.DATE_ADDED, now);
        if (!row.containsKey(FileColumns.DATE_MODIFIED)) row.put(FileColumns.DATE_MODIFIED, now);
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow(TABLE, null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Where where = new Where(uri, selection, selectionArgs);
        scan(where);
        return mDb.query(TABLE, projection, where.sql, where.args, null, null, sortOrder);
    }

    /**
     * A new DISPLAY_NAME or RELATIVE_PATH renames or moves the file, and so does a new DATA whose
     * file is not there yet while the old one is.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        int count = 0;
        try (Cursor rows = mDb.query(TABLE, new String[]{FileColumns._ID, FileColumns.DATA}, where.sql, where.args,
                null, null, null)) {
            while (rows.moveToNext()) {
                ContentValues row = new ContentValues(values);
                File old = new File(rows.getString(1));
                File moved = target(old, values);
                if (!moved.equals(old)) {
                    if (old.exists() && !moved.exists()) {
                        moved.getParentFile().mkdirs();
                        if (!old.renameTo(moved)) {
                            throw new IllegalStateException("Cannot move " + old + " to " + moved);
                        }
                    }
                    putFileColumns(row, moved);
                }
                count += mDb.update(TABLE, row, FileColumns._ID + "=?", new String[]{rows.getString(0)});
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        int count = 0;
        try (Cursor rows = mDb.query(TABLE, new String[]{FileColumns._ID, FileColumns.DATA}, where.sql, where.args,
                null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(1)).delete();
                count += mDb.delete(TABLE, FileColumns._ID + "=?", new String[]{rows.getString(0)});
            }
        }
        return count;
    }

    /** Opens the row's file with the mode asked, e.g. "w" truncates it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (rowId(uri) != null) {
            Where where = new Where(uri, null, null);
            try (Cursor row = mDb.query(TABLE, new String[]{FileColumns.DATA}, where.sql, where.args, null, null, null)) {
                if (row.moveToFirst()) {
                    path = row.getString(0);
                }
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri gets a null type here, unlike a device's media provider, which answers with a
        // MIME type.
        return null;
    }

    /** The file's size, and the duration of a published audio or video row that has none. */
    private void scan(Where where) {
        try (Cursor rows = mDb.query(TABLE, new String[]{FileColumns._ID, FileColumns.DATA, FileColumns.DURATION,
                FileColumns.MEDIA_TYPE, FileColumns.IS_PENDING}, where.sql, where.args, null, null, null)) {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(1));
                ContentValues scanned = new ContentValues();
                scanned.put(FileColumns.SIZE, file.length());
                int mediaType = rows.getInt(3);
                if (rows.isNull(2) && rows.getInt(4) == 0 && file.length() > 0
                        && (mediaType == FileColumns.MEDIA_TYPE_AUDIO || mediaType == FileColumns.MEDIA_TYPE_VIDEO)) {
                    scanned.put(FileColumns.DURATION, duration(file));
                }
                mDb.update(TABLE, scanned, FileColumns._ID + "=?", new String[]{rows.getString(0)});
            }
        }
    }

    private static Long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? null : Long.valueOf(duration);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing to free.
            }
        }
    }

    /** DATA, DISPLAY_NAME and RELATIVE_PATH follow the file; TITLE is its name less the extension unless given. */
    private static void putFileColumns(ContentValues row, File file) {
        String name = file.getName();
        row.put(FileColumns.DATA, file.getAbsolutePath());
        row.put(FileColumns.DISPLAY_NAME, name);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String folder = file.getParentFile().getAbsolutePath() + File.separator;
        row.put(FileColumns.RELATIVE_PATH, folder.startsWith(root) ? folder.substring(root.length()) : null);
        if (!row.containsKey(FileColumns.TITLE)) {
            row.put(FileColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        }
    }

    private static File target(File old, ContentValues values) {
        if (values.containsKey(FileColumns.DATA)) {
            return new File(values.getAsString(FileColumns.DATA));
        }
        if (!values.containsKey(FileColumns.DISPLAY_NAME) && !values.containsKey(FileColumns.RELATIVE_PATH)) {
            return old;
        }
        File folder = values.containsKey(FileColumns.RELATIVE_PATH)
                ? new File(Environment.getExternalStorageDirectory(), values.getAsString(FileColumns.RELATIVE_PATH))
                : old.getParentFile();
        return new File(folder, values.containsKey(FileColumns.DISPLAY_NAME)
                ? values.getAsString(FileColumns.DISPLAY_NAME) : old.getName());
    }

    /** As a device does, a name already taken in the folder gets " (1)", " (2)", ... before its extension. */
    private static File uniqueFile(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        return file;
    }

    private static String defaultFolder(int mediaType) {
        switch (mediaType) {
            case FileColumns.MEDIA_TYPE_IMAGE: return "Pictures/";
            case FileColumns.MEDIA_TYPE_AUDIO: return "Music/";
            case FileColumns.MEDIA_TYPE_VIDEO: return "Movies/";
            default: return "Download/";
        }
    }

    /** content://media/<volume>/file[/id] or content://media/<volume>/<type>/media[/id]. */
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "";
        switch (kind) {
            case "file": return FileColumns.MEDIA_TYPE_NONE;
            case "images": return FileColumns.MEDIA_TYPE_IMAGE;
            case "audio": return FileColumns.MEDIA_TYPE_AUDIO;
            case "video": return FileColumns.MEDIA_TYPE_VIDEO;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String rowId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int at = mediaType(uri) == FileColumns.MEDIA_TYPE_NONE ? 2 : 3;
        return segments.size() > at ? segments.get(at) : null;
    }

    /** The rows a Uri and the app's selection stand for, as a WHERE clause and its arguments. */
    private static class Where {
        final String sql;
        final String[] args;

        Where(Uri uri, String selection, String[] selectionArgs) {
            List<String> clauses = new ArrayList<>();
            List<String> values = new ArrayList<>();
            int mediaType = mediaType(uri);
            if (mediaType != FileColumns.MEDIA_TYPE_NONE) {
                clauses.add(FileColumns.MEDIA_TYPE + "=?");
                values.add(String.valueOf(mediaType));
            }
            String id = rowId(uri);
            if (id != null) {
                clauses.add(FileColumns._ID + "=?");
                values.add(id);
            }
            if (!TextUtils.isEmpty(selection)) {
                clauses.add("(" + selection + ")");
                if (selectionArgs != null) {
                    values.addAll(Arrays.asList(selectionArgs));
                }
            }
            sql = clauses.isEmpty() ? null : TextUtils.join(" AND ", clauses);
            args = values.toArray(new String[0]);
        }
    }
}
