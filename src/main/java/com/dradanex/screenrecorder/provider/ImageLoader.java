/*
 * Lists the images stored under the app's image folder. It asks MediaStore's external image table
 * for rows whose file path starts with that folder, in an order chosen by sortType. Each row is
 * checked again against the folder and against the file system, so rows whose files no longer
 * exist are dropped. The remaining rows become Image objects built from the file name, size, path
 * and modification date.
 */
package com.dradanex.screenrecorder.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    public static List<Image> getAllImages(Context context, int sortType) {
        String sortBy = MediaStore.Images.ImageColumns.DATE_ADDED;
        // sortType 0 sorts by title A to Z, 1 by title Z to A, 2 by date added oldest first, and
        // any other value by date added newest first.
        switch (sortType) {
            case 0:
                sortBy = MediaStore.Images.ImageColumns.TITLE;
                sortBy += " ASC";
                break;
            case 1:
                sortBy = MediaStore.Video.VideoColumns.TITLE;
                sortBy += " DESC";
                break;
            case 2:
                sortBy += " ASC";
                break;
            default:
                sortBy += " DESC";
        }
        final Uri allImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<Image> allImages = new ArrayList<>();

        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        String path = AppUtils.getAppImageFolder();
        final Cursor cursor = context.getContentResolver().query(allImageUri, projection,
                MediaStore.Images.Media.DATA + " LIKE '" + path + "%'",
                null, sortBy);
        // A null cursor or an empty result yields an empty list, not null.
        if (cursor != null && cursor.moveToNext()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                try {
                    // The folder goes through File so its path is compared in normalised form, for
                    // instance without a trailing separator.
                    File file = new File(path);
                    if (imagePath != null && imagePath.contains(file.getPath()) && new File(imagePath).exists()) {
                        Image image = new Image(new File(imagePath).getName(), size, imagePath, dateModified);
                        allImages.add(image);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        return allImages;
    }
}
