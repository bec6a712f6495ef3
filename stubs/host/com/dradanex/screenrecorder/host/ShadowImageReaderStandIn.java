// Stands in for the display pipeline that feeds an android.media.ImageReader on a device (a virtual
// display mirroring the screen into the reader's surface), which Robolectric does not have:
// acquireLatestImage yields one RGBA_8888 frame of what the screen shows then, every visible window
// (activities, dialogs, overlays) drawn where its window's gravity and offset put it. Installed by
// src/test/resources/robolectric.properties.
package com.dradanex.screenrecorder.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Only acquireLatestImage is replaced; the reader's other (native) parts do nothing here. Needs
 * native graphics (@GraphicsMode(NATIVE)) for the frame to hold the drawn pixels.
 */
@Implements(ImageReader.class)
public class ShadowImageReaderStandIn {

    @RealObject
    private ImageReader mReader;

    @Implementation
    protected Image acquireLatestImage() {
        // Every call gives a new frame, never null, and held images are not counted. On a device
        // this returns null when no new frame has come, and throws IllegalStateException once
        // maxImages images are held.
        return new Frame(screen(mReader.getWidth(), mReader.getHeight()));
    }

    /** The screen as the user sees it, in a bitmap of the given size. */
    public static Bitmap screen(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Apps' windows lie under the windows over other apps, each kind in the order added.
        windows.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));
        for (View window : windows) {
            if (window.getVisibility() != View.VISIBLE || !window.isAttachedToWindow()) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height),
                    params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** One RGBA_8888 image in a single plane, rows without padding. */
    private static class Frame extends Image {
        private final int mWidth;
        private final int mHeight;
        private final long mTimestamp = SystemClock.elapsedRealtimeNanos();
        private final ByteBuffer mPixels;

        Frame(Bitmap bitmap) {
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            mPixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(mPixels);
            mPixels.rewind();
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public long getTimestamp() {
            return mTimestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            throwISEIfImageIsInvalid();
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return mWidth * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return mPixels;
                }
            }};
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }
}
