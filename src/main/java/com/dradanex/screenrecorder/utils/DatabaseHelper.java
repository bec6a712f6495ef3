/*
 * Keeps two SQLite tables, one for saved videos and one for saved screenshots, behind a single
 * lazily created helper. Each model goes in through videoValues or imageValues and comes back
 * through getAllVideos or getAllImages, which rebuild the models from every row, newest first.
 * Inserting writes the new row id back into the model, and update and delete find the row by that
 * id, except the path-based deleteImage. The database file is opened on the first read or write
 * call, not when the helper is built.
 */
package com.dradanex.screenrecorder.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own record of the videos and screenshots it saved, which the Videos and Screenshots
 * tabs list. Creation times are stored in seconds, as the savers write them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "screen_recorder.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the database file to choose
     * between onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_VIDEOS = "videos";
    private static final String TABLE_IMAGES = "images";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_RESOLUTION = "resolution";
    private static final String COLUMN_URI = "uri";
    private static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static final String COLUMN_SIZE = "size";
    /**
     * Only the videos table has this column; the images table has neither this nor duration.
     */
    private static final String COLUMN_TYPE = "type";

    /**
     * Newest first, the order the tabs show; the id breaks ties within one second.
     */
    private static final String ORDER_NEWEST_FIRST = COLUMN_CREATED_AT + " DESC, " + COLUMN_ID + " DESC";

    /**
     * Guarded by the synchronized getInstance, so two threads asking at once still share one
     * helper.
     */
    private static DatabaseHelper mInstance;

    /**
     * One helper for the whole app, held on the application context so no screen is leaked.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // The context passed on later calls is ignored once the first helper exists.
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet. AUTOINCREMENT keeps SQLite from
        // reusing a deleted row's id, so a stale id held by a model cannot match a newer row.
        db.execSQL("CREATE TABLE " + TABLE_VIDEOS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PATH + " TEXT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_RESOLUTION + " TEXT, "
                + COLUMN_URI + " TEXT, "
                + COLUMN_DURATION + " INTEGER, "
                + COLUMN_CREATED_AT + " INTEGER, "
                + COLUMN_SIZE + " INTEGER, "
                + COLUMN_TYPE + " INTEGER DEFAULT -1)");
        // Matches imageValues column for column; a key put there without a column here would make
        // the insert or update fail.
        db.execSQL("CREATE TABLE " + TABLE_IMAGES + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PATH + " TEXT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_RESOLUTION + " TEXT, "
                + COLUMN_URI + " TEXT, "
                + COLUMN_CREATED_AT + " INTEGER, "
                + COLUMN_SIZE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the video and gives it the new row's id, because the saved model is handed on (the
     * preview screen) and later deleted by that id.
     */
    public void addVideo(Video video) {
        // SQLiteDatabase.insert returns -1 when the insert fails, and that -1 becomes the model's
        // id, so a later update or delete by id matches no row.
        video.id = (int) getWritableDatabase().insert(TABLE_VIDEOS, null, videoValues(video));
    }

    public List<Video> getAllVideos() {
        List<Video> videos = new ArrayList<>();
        // Passing null for the columns selects all of them, so every getColumnIndexOrThrow below
        // finds its column. For two rows both created at second 1000 with ids 4 and 5, the row
        // with id 5 comes first.
        Cursor cursor = getReadableDatabase().query(TABLE_VIDEOS, null, null, null, null, null, ORDER_NEWEST_FIRST);
        while (cursor.moveToNext()) {
            // The arguments follow the constructor's order (id, path, title, duration, size,
            // created time, uri), not the table's column order.
            Video video = new Video(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PATH)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DURATION)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SIZE)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URI)));
            // Resolution and type are not constructor arguments, so they are set afterwards.
            video.resolution = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RESOLUTION));
            video.type = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE));
            videos.add(video);
        }
        // Closed before returning; the list holds only values read out of the cursor.
        cursor.close();
        return videos;
    }

    /**
     * Matched by id, since a rename changes the path and the title.
     */
    public void updateVideo(Video video) {
        // videoValues holds no id, so the row keeps its key while every other column is
        // overwritten. An id with no matching row changes nothing.
        getWritableDatabase().update(TABLE_VIDEOS, videoValues(video),
                COLUMN_ID + "=?", new String[]{String.valueOf(video.id)});
    }

    public void deleteVideo(Video video) {
        // Removes only the row; the recorded file itself is not touched here.
        getWritableDatabase().delete(TABLE_VIDEOS, COLUMN_ID + "=?", new String[]{String.valueOf(video.id)});
    }

    public void addImage(Image image) {
        // As in addVideo, the new row id, or -1 on failure, is stored in the model.
        image.id = (int) getWritableDatabase().insert(TABLE_IMAGES, null, imageValues(image));
    }

    public List<Image> getAllImages() {
        List<Image> images = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_IMAGES, null, null, null, null, null, ORDER_NEWEST_FIRST);
        while (cursor.moveToNext()) {
            // Constructor order here is id, path, title, size, created time, uri.
            Image image = new Image(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PATH)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SIZE)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URI)));
            image.resolution = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RESOLUTION));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    /**
     * Matched by id, since a rename changes the path and the title.
     */
    public void updateImage(Image image) {
        getWritableDatabase().update(TABLE_IMAGES, imageValues(image),
                COLUMN_ID + "=?", new String[]{String.valueOf(image.id)});
    }

    public void deleteImage(Image image) {
        getWritableDatabase().delete(TABLE_IMAGES, COLUMN_ID + "=?", new String[]{String.valueOf(image.id)});
    }

    /**
     * By path, for the screenshot preview, which knows only the saved file.
     */
    public void deleteImage(String path) {
        // Uses an exact text match and removes every row with that path, or none when nothing
        // matches.
        getWritableDatabase().delete(TABLE_IMAGES, COLUMN_PATH + "=?", new String[]{path});
    }

    /**
     * Shared by addVideo and updateVideo. Leaving the id out lets SQLite assign it on insert and
     * keeps update from changing the key.
     */
    private static ContentValues videoValues(Video video) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, video.path);
        values.put(COLUMN_TITLE, video.title);
        values.put(COLUMN_RESOLUTION, video.resolution);
        values.put(COLUMN_URI, video.uri);
        values.put(COLUMN_DURATION, video.duration);
        values.put(COLUMN_CREATED_AT, video.createdAt);
        values.put(COLUMN_SIZE, video.size);
        values.put(COLUMN_TYPE, video.type);
        return values;
    }

    /**
     * Same role for images, without duration or type, which the images table lacks.
     */
    private static ContentValues imageValues(Image image) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, image.path);
        values.put(COLUMN_TITLE, image.title);
        values.put(COLUMN_RESOLUTION, image.resolution);
        values.put(COLUMN_URI, image.uri);
        values.put(COLUMN_CREATED_AT, image.createdAt);
        values.put(COLUMN_SIZE, image.size);
        return values;
    }
}
