package com.dradanex.screenrecorder.fragment.recoredfragment;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dradanex.screenrecorder.listener.callback.RecorderCompletedCallback;
import com.dradanex.screenrecorder.listener.callback.ScreenCaptureCallback;
import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Puts videos and screenshots in the app's lists as the recorder and the screenshot saver do
 * (RecordService.updateSaveFileSuccess, Capture.SaveTask): the file through a MediaStore entry in
 * the app folder, the app's database row, then the list's reload. Home must be open.
 */
public final class SavedMedia {

    private SavedMedia() {
    }

    /**
     * Native graphics set up its JNI helpers on the thread that first needs them; set up from
     * one of Glide's decoding threads they fail to find java.nio classes and abort the JVM. The
     * list thumbnails are decoded there, so the helpers are set up here first, on the test thread.
     */
    static {
        // A 1x1 ARGB_8888 bitmap holds 4 bytes, exactly the buffer's size.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** A real MP4 of the given length (video and AAC audio), saved as a recording. */
    public static Video video(String name, int seconds, long createdAtSeconds) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The clip is made in a temp file, copied into the MediaStore entry, then the temp file is
        // deleted.
        File made = File.createTempFile("made", ".mp4");
        // ffmpeg must be on the PATH. Picture and tone both last the given seconds and -shortest
        // keeps the file to that, so 3 seconds shows as "00:03".
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=15:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-y", made.getPath());
        String path = AppUtils.getAppFolder() + File.separator + name;
        Uri uri = AppUtils.createVideoUriFromContentResolver(context, new File(path),
                Environment.DIRECTORY_DCIM + File.separator + "H2OScreenRecorder", "video/*");
        AppUtils.copyFile(context, uri, made);
        made.delete();
        // Read from the copied file, so the entry and the database row carry the real length.
        long duration = AppUtils.getMediaDuration(path);
        ContentValues values = new ContentValues();
        // IS_PENDING 0 makes the entry visible; DATA ties it to the path in the app folder.
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, duration);
        context.getContentResolver().update(uri, values, null, null);
        // Size is read after the copy, so it matches the stored file.
        Video video = new Video(path, new File(path).getName(), duration, new File(path).length(), createdAtSeconds, uri.toString());
        DatabaseHelper.getInstance(context).addVideo(video);
        // Called last, so the reload finds the row just added.
        RecorderCompletedCallback.getInstance().getListener().onUpdate();
        return video;
    }

    /** A JPEG screenshot in the Photo folder, saved as Capture.SaveTask saves one. */
    public static Image screenshot(String name, int color, long createdAtSeconds) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(AppUtils.getAppImageFolder(), name);
        Uri uri = AppUtils.saveImageToGallery(context, file, bitmap, Environment.DIRECTORY_DCIM + File.separator
                + "H2OScreenRecorder" + File.separator + "Photo" + File.separator);
        Image image = new Image();
        image.path = file.getAbsolutePath();
        image.title = file.getName();
        image.createdAt = createdAtSeconds;
        image.uri = uri.toString();
        image.size = file.length();
        DatabaseHelper.getInstance(context).addImage(image);
        ScreenCaptureCallback.getInstance().getListener().onUpdateCapture();
        return image;
    }

    private static void ffmpeg(String... args) throws IOException, InterruptedException {
        // Three leading slots hold the program and "-v error", so 2 arguments give a command of 5.
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        // Errors are merged into the one stream read below, so a full second pipe cannot stall
        // ffmpeg; input from /dev/null keeps it from waiting on a prompt.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        // All output is read before waitFor, so the process can't block on a full pipe; it also
        // becomes the failure message.
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + output);
        }
    }
}
