/*
 * Takes one screenshot through a MediaProjection by mirroring the screen into a single-image
 * ImageReader, then saves and previews it. The constructor sizes and creates the reader.
 * startScreenShot posts startVirtual after 5 ms and startCapture after 500 ms, and startCapture
 * calls startScreenShot again until the reader holds a frame. SaveTask turns the frame into a
 * Bitmap and stores it off the main thread, writing mOutputPath and mUri. onPostExecute then reads
 * those two fields on the main thread to open the preview, notifies listeners and releases the
 * projection, display and reader.
 */
package com.dradanex.screenrecorder.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.os.AsyncTaskCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.activity.PreviewCaptureImageActivity;
import com.dradanex.screenrecorder.listener.callback.ScreenCaptureCallback;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.Klog;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Capture {
    private static final String TAG = "ScreenRecordActivity";

    private Context context;
    private ImageReader mImageReader;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;
    private String mOutputPath;
    private VirtualDisplay mVirtualDisplay;
    private MediaProjection mediaProjection;
    private ICaptureListener iCaptureListener;

    public Capture setListener(ICaptureListener iCaptureListener) {
        this.iCaptureListener = iCaptureListener;
        return this;
    }

    public interface ICaptureListener {
        void onFinishCapture();
    }

    private Uri mUri;

    private int trackIndex = -1;

    public Capture(Context mContext, MediaProjection mediaProjection) {
        // The application context is kept because SaveTask uses it after the calling screen may be
        // gone, to save, broadcast and start the preview.
        this.context = mContext.getApplicationContext();
        this.mediaProjection = mediaProjection;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize counts system bars too, so the reader and virtual display match the full
        // physical screen rather than the app's usable area.
        wm.getDefaultDisplay().getRealSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
        mScreenDensity = metrics.densityDpi;
        createImageReader();
    }


    private void startCapture() {
        Klog.d(TAG, "---------------START CAPTURE------------");
        // With maxImages of 1, acquireLatestImage returns null until the virtual display has drawn
        // a frame; the acquired image must be closed before another can be acquired.
        Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            Klog.d(TAG, "---------------START CAPTURE   11111111------------");
            startScreenShot();
        } else {
            Klog.d(TAG, "---------------START CAPTURE   22222222------------");
            SaveTask mSaveTask = new SaveTask();
            // executeParallel runs the task on the shared thread pool rather than the serial
            // AsyncTask queue.
            AsyncTaskCompat.executeParallel(mSaveTask, image);
        }
    }

    public void startScreenShot() {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called from
        // a thread with one, such as the main thread.
        Handler handler = new Handler();
        // On a later retry the display made by the first call is kept, so startVirtual makes no
        // second display over the same surface.
        handler.postDelayed(this::startVirtual, 5);
        handler.postDelayed(this::startCapture, 500);
    }

    private void createImageReader() {
        // RGBA_8888 gives 4 bytes per pixel, the same layout copyPixelsFromBuffer expects for the
        // ARGB_8888 bitmap in SaveTask.
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
    }

    private void release() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // Closed after the display that drew into its surface.
        mImageReader.close();
    }

    public void startVirtual() {
        // Requiring a live projection and no existing display makes repeated calls harmless and
        // does nothing once release has nulled the projection.
        if (mediaProjection != null && mVirtualDisplay == null) {
            virtualDisplay();
        }
    }

    private void virtualDisplay() {
        // AUTO_MIRROR makes the virtual display show the default display's contents, drawn into
        // the reader's surface.
        mVirtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Image... params) {
            if (params == null || params.length < 1 || params[0] == null)
                return null;

            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be padded past the visible pixels. With width 1080, pixelStride 4 and
            // rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes.
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            // Crops the padding columns back off, leaving exactly width by height.
            Bitmap b = Bitmap.createBitmap(bmp, 0, 0, width, height);
            // Closing here frees the reader's only image slot once the pixels are in the bitmap.
            image.close();

            File f = null;
            if (b != null) {
                try {
                    String name = "Photo_" + new SimpleDateFormat("yyyy_MMdd_HH_mm_ss").format(new Date());
                    String RELATIVE_PATH = Environment.DIRECTORY_DCIM + File.separator
                            + "H2OScreenRecorder" + File.separator + "Photo" + File.separator;
                    // The file path is built on every branch; on Android R and later it is passed
                    // to the gallery save along with RELATIVE_PATH under DCIM.
                    mOutputPath = AppUtils.getAppImageFolder() + File.separator + name + ".jpg";

                    Klog.d(TAG, "    outputPath=" + mOutputPath);
                    f = new File(mOutputPath);
                    com.dradanex.screenrecorder.model.Image imageSave = new com.dradanex.screenrecorder.model.Image();
                    if (AppUtils.fromAndroidR()) {
                        mUri = AppUtils.saveImageToGallery(context, f, b, RELATIVE_PATH);
                    } else {
                        AppUtils.saveImageToGallery(f, b);
                        AppUtils.addToLibrary(context.getContentResolver(), context, f.getPath());
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            //invoke the system's media scanner to add the photo to the Media Provider's database
                            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(f);
                            media.setData(contentUri);
                            context.sendBroadcast(media);
                        }
                    }
                    imageSave.path = f.getAbsolutePath();
                    imageSave.title = f.getName();
                    imageSave.createdAt = System.currentTimeMillis() / 1000;
                    // mUri is only assigned in the Android R branch, so on older versions the
                    // record stores a null uri.
                    imageSave.uri = mUri == null ? null : mUri.toString();
                    imageSave.size = f.length();
                    DatabaseHelper.getInstance(context).addImage(imageSave);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in saving or recording nulls f, so the task returns null and no
                    // preview opens.
                    f = null;
                }
            }
            if (f != null) {
                return b;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap means the input was missing or saving failed.
            if (bitmap != null) {
                ((MyApplication) context.getApplicationContext()).setmScreenCaptureBitmap(bitmap);
                Intent intent = new Intent(context, PreviewCaptureImageActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_image_path", mOutputPath);
                if (AppUtils.fromAndroidR() && (mUri != null)) {
                    intent.putExtra("extra_image_uri", mUri.toString());
                }
                context.startActivity(intent);

                if (ScreenCaptureCallback.getInstance().getListener() != null) {
                    ScreenCaptureCallback.getInstance().getListener().onUpdateCapture();
                }
            }
            // Whether or not the save succeeded, the overlays come back and the projection and
            // display are released.
            if (iCaptureListener != null) {
                iCaptureListener.onFinishCapture();
            }
            // Release comes last, after the listener, so the next capture needs a new Capture with
            // a new projection.
            release();
        }
    }
}
