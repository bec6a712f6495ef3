/*
 * Static Android helpers that share no state. They cover window flags by API level, dp-to-pixel
 * conversion, clearing the files in a folder, toasts, a short vibration, opening a store listing,
 * lookups of file extensions and media paths, screen size, a file copy and four bitmap savers.
 * Three savers write on AsyncTask's thread pool and run optional callbacks on the main thread
 * afterwards; one writes on the caller's thread.
 */
package com.dradanex.screenrecorder.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommonUtils {

    /**
     * API 21 and later get FLAG_LAYOUT_IN_SCREEN alone; API 14 to 20 add hardware acceleration and
     * fullscreen; older levels get fullscreen alone. The context is not read.
     */
    public static int getWindowFlags(Context context) {
        int layoutFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutFlags = layoutFlags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            layoutFlags = layoutFlags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            layoutFlags = layoutFlags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        return layoutFlags;
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates. For example, 10 dp
     * at density 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Deletes only plain files directly inside dir. Subfolders, their contents and dir itself
     * stay, and the result of each delete is not checked. A null or non-folder argument does
     * nothing.
     */
    public static void deleteAll(File dir) {
        if (dir == null || !dir.isDirectory())
            return;
        for (File f : dir.listFiles()) {
            if (f.isFile())
                f.delete();
        }
    }

    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Vibrates once for 100 ms at default strength. The one-shot effect exists only from API 26,
     * so older devices use the millisecond overload.
     */
    public static void vibratePhone(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(100);
        }
    }

    /**
     * Tries the store app's market: link first; if no activity can handle it, the same listing
     * opens as a web page.
     */
    public static void openAppOnStore(Context context, final String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns the extension with its dot, e.g. ".mp4"; returns null for a missing file or a
     * folder. Only the file name is read, so a dot in a folder name is not taken for one, and a
     * name with no dot gives "".
     */
    public static String getFileExtenstion(File file) {
        String extension = null;
        if (file.exists() && !file.isDirectory()) {
            // lastIndexOf picks the final dot, so "clip.v2.mp4" gives ".mp4" and ".nomedia" gives
            // ".nomedia".
            int dot = file.getName().lastIndexOf(".");
            extension = dot < 0 ? "" : file.getName().substring(dot);
        }
        return extension;
    }

    /**
     * Reads the file path column of the first row; gives null when the query returns no cursor
     * or no row.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            // getColumnIndexOrThrow throws if the provider has no such column; the finally block
            // still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns width then height in pixels, as the resources report them for the current
     * configuration.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Byte-for-byte copy in 1 KB blocks. A missing source, an unwritable destination or a failed
     * write throws, so the caller never takes a missing or partial copy for a finished one; the
     * streams are closed on every path.
     */
    public static void copy(File sourceFile, File destFile) throws IOException {
        if (sourceFile != null && destFile != null) {
            // Parent folders are made first because FileOutputStream does not create missing
            // folders.
            destFile.getParentFile().mkdirs();
        }

        try (InputStream is = new FileInputStream(sourceFile);
             OutputStream os = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop. An existing destination is
            // overwritten, not appended to.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
    }

    /**
     * Returns at once while the write runs on the thread pool, so several saves can overlap.
     * Exceptions are only printed, so the caller gets no sign of success or failure.
     */
    public static void saveBitmapToFile(final Bitmap bitmap, final int quality, final String filePath) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FileOutputStream out = null;
                try {
                    // Creates or truncates the file; its folder must already exist.
                    out = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
                    // PNG is a lossless format, the compression factor is ignored
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same PNG write on the calling thread; it returns only once the stream is closed, so the
     * encode blocks whatever thread calls it.
     */
    public static void saveBitmapToFileSync(final Bitmap bitmap, final int quality, final String filePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            // PNG is a lossless format, the compression factor is ignored
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes JPEG, so quality (0 to 100) does change the output. action runs on the main thread
     * after the write ends, even if the write failed, because errors are caught in doInBackground.
     */
    public static void saveBitmapToFile(final Bitmap bitmap, final int quality, final String filePath, final Runnable action) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (action != null) {
                    action.run();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes PNG; after the write, action runs and then callback.
     */
    public static void saveBitmapToFile(final Bitmap bitmap, final int quality, final String filePath, final Runnable action, final Runnable callback) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
                    // PNG is a lossless format, the compression factor is ignored
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Both run on the main thread once doInBackground returns, including when the
                // write threw and was only printed.
                if (action != null) {
                    action.run();
                }
                if (callback != null) {
                    callback.run();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
