package com.dradanex.screenrecorder.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Plays the screenshot animation: a white flash, then the captured picture shrinks away, in a
 * window over everything on screen. Callers wait for onFinishShot before they show their own
 * screen, so the animation is not hidden under it.
 */
public class GlobalScreenshot {

    /**
     * Times in ms. The flash fades for 150, then the picture shrinks for the remaining 350, so the
     * whole shot takes 500.
     */
    private static final long FLASH_DURATION = 150;
    private static final long SHOT_DURATION = 500;

    private final Context mContext;
    private final WindowManager mWindowManager;

    public GlobalScreenshot(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * With both bars visible the picture drops towards the bottom as it shrinks; without them it
     * shrinks in place. If the overlay window can't be shown (no draw-over-apps permission), the
     * shot finishes at once: the picture was already taken, only its animation is skipped.
     */
    public void takeScreenshot(Bitmap bitmap, onScreenShotListener listener, boolean statusBarVisible, boolean navBarVisible) {
        // Sent first on every path, including when the overlay fails, so each onStartShot is
        // followed by exactly one onFinishShot.
        listener.onStartShot();

        FrameLayout root = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        View flash = new View(mContext);
        flash.setBackgroundColor(Color.WHITE);
        // Added after the image, so the flash is drawn over it.
        root.addView(flash, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
        // the older versions.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Neither focusable nor touchable, so keys and touches reach the app underneath while the
        // animation plays.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            mWindowManager.addView(root, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            listener.onFinishShot(true);
            return;
        }

        flash.animate().alpha(0f).setDuration(FLASH_DURATION);
        // A quarter of the screen height, e.g. 480 px on a 1920 px display.
        float dropY = statusBarVisible && navBarVisible ? mContext.getResources().getDisplayMetrics().heightPixels / 4f : 0f;
        // Starts once the flash is gone and ends at SHOT_DURATION overall.
        imageView.animate().scaleX(0.5f).scaleY(0.5f).translationY(dropY).alpha(0f)
                .setStartDelay(FLASH_DURATION)
                .setDuration(SHOT_DURATION - FLASH_DURATION)
                .withEndAction(() -> {
                    // The window goes before the listener is told, so the caller's screen comes up
                    // with nothing over it.
                    mWindowManager.removeView(root);
                    listener.onFinishShot(true);
                });
    }

    public interface onScreenShotListener {
        void onStartShot();

        void onFinishShot(boolean success);
    }
}
