/*
 * A sticky, bound Android service that records the screen and takes screenshots, driven from
 * overlay windows and a foreground notification. Commands arrive three ways: notification actions
 * through onStartCommand, taps and drags on the floating ball, its menu and the quick-screenshot
 * button, and IServiceListener calls from bound clients through RecordBinder. A recording is kept
 * as lists of segment files. startRecorder and each resume add a temp video path, plus a temp
 * audio path when internal audio is chosen, and a pause ends the current RecorderScreen.
 * stopRecorder turns the lists into one exported MP4 by copying, renaming, muxing or FFmpeg
 * merging, registers it, stores it in the app database and opens the preview. Overlay and timer
 * work runs on the main looper, muxing runs on one-thread executors that post their result back,
 * and a MediaProjection must be made from the saved projection intent, or requested through
 * ProjectionActivity, before recording or capture can start.
 */
package com.dradanex.screenrecorder.service;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.activity.PreviewShareVideoActivity;
import com.dradanex.screenrecorder.activity.ProjectionActivity;
import com.dradanex.screenrecorder.capture.Capture;
import com.dradanex.screenrecorder.capture.GlobalScreenshot;
import com.dradanex.screenrecorder.constant.Constants;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.fragment.SelectVideoFragment;
import com.dradanex.screenrecorder.helper.NotificationHelper;
import com.dradanex.screenrecorder.listener.callback.RecorderCompletedCallback;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.recoder.RecorderScreen;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.AsyncSingleFFmpegExecuteTask;
import com.dradanex.screenrecorder.utils.CommonUtils;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.dradanex.screenrecorder.utils.CommandFFmpegUtil;
import com.dradanex.screenrecorder.utils.HScreenUtils;
import com.dradanex.screenrecorder.utils.Klog;
import com.dradanex.screenrecorder.utils.PermissionHelper;
import com.dradanex.screenrecorder.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordService extends Service implements IServiceListener, View.OnClickListener, GlobalScreenshot.onScreenShotListener, Capture.ICaptureListener {

    /**
     * Delay of 2000 ms after which a ball or screenshot button that is still untouched is dimmed
     * to alpha 0.6. Both fade runnables read it.
     */
    private static final int DEFAULT_TIME_HIDE_ALPHA_FLOATING_VIEW = 2 * 1000;
    /**
     * Base for getDurationRunAnimation. A move to the left edge that starts at the middle of the
     * screen (x = mWidthScreen / 2) lasts exactly these 600 ms, and shorter moves take
     * proportionally less.
     */
    public static final int DEFAULT_DURATION_MOVE_EDGE = 600;     // time to run animation move edge screen

    /**
     * Main-looper handler that ticks the pre-record countdown once per second. The runnable stops
     * re-posting itself when the count reaches zero.
     */
    private final Handler mHandlerCountPrepareRecord = new Handler(Looper.getMainLooper());
    /**
     * Main-looper handler that repeats updateTimerThread every second while a segment records.
     * Pause and stop remove that runnable from it.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper());
    private final ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
    /**
     * Display size in pixels, filled in onCreate and again after rotation. Every edge snap, drag
     * clamp and remove-target position is measured against it.
     */
    private final Point mWindowSize = new Point();

    private View mQuickScreenShortView;
    private LinearLayout mQuickSettingView;

    private MediaProjectionManager mediaProjectionManager;
    /**
     * Projection used for video recording. intentRequestProjection(true, ...) stops it and
     * replaces it each time it is called.
     */
    private MediaProjection mediaProjection = null;
    /**
     * Separate projection for screenshots, replaced by intentRequestProjection(false, ...), so
     * taking a shot does not stop the recording projection.
     */
    private MediaProjection mediaProjectionCapture = null;
    private View mFloatingWidgetView;
    /**
     * Running edge animation of the ball, kept so that a new snap can cancel it before it starts
     * its own.
     */
    private ValueAnimator mValueAnimatorMoveToEdge = null;
    private ValueAnimator mValueAnimatorMoveScreenShortToEdge = null;

    private WindowManager mWindowManager;
    private NotificationManager mNotificationManager;
    private FrameLayout mCountRecordLayout;
    private Notification mNotification;
    /**
     * Content view of the foreground notification. The timer and updateNotification change it and
     * then re-post mNotification.
     */
    private RemoteViews mRemoteView;
    /**
     * Elapsed time of the whole recording in ms, earlier segments included. updateTimerThread
     * writes it, and a pause moves it into mLastTimeRecorded.
     */
    private long timeInMilliseconds = 0L;
    /**
     * Set once the foreground notification is posted, so startForeground does not post it again.
     * stopService clears it.
     */
    private boolean isForeground = false;

    private View mRemoveFloatingWidgetView;
    private ImageView mRemoveIv;

    /**
     * Result data from the projection permission screen, kept so new MediaProjections can be made
     * without asking again. While it is null, intentRequestProjection opens ProjectionActivity
     * instead.
     */
    private Intent mIntentMediaProjection;
    private IServiceCallback iServiceCallback;
    private LayoutInflater mLayoutInflater;
    private Capture capture;
    /**
     * True while the ball's menu is expanded. onFloatingWidgetClick flips it and picks the open or
     * the close constraint layout from it.
     */
    private boolean isMenuOpening;
    private FrameLayout mMenuFloatingView;
    private TextView tvTimeRecording;
    private TextView tvTimeRecordingMenu;
    private ImageView ivPlayPauseMenu;
    /**
     * Largest Y the ball or screenshot button may take during an edge snap. It starts at the
     * screen height and is recomputed once the menu has been measured.
     */
    private int maxPositionY;
    /**
     * Smallest Y allowed during an edge snap. It stays 0 until the delayed runnable in
     * addMenuFloatingBallView sets it.
     */
    private int minPositionY;
    /**
     * Edge the ball last snapped to. It selects the left or right open-menu layout and the side
     * the close button is anchored to.
     */
    private boolean isLeft = true;
    /**
     * True between a pause and the next resume. While it is set there is no active RecorderScreen
     * and the timer is stopped.
     */
    private boolean isPauseRecording = false;
    /**
     * True from goRecord until stopRecorder, clearLastData, cancelRequest or the play action
     * clears it. It stays true while paused.
     */
    public boolean isRecording;
    /**
     * True from onCaptureScreen until 500 ms after onFinishCapture. While set, the menu's closing
     * transition does not bring the ball back mid-shot.
     */
    private boolean isStartCapture = false;
    /**
     * True while a finger rests on the ball, so a pending fade does not dim it under the finger.
     */
    private boolean isFloatingViewTouched = false;
    private boolean isFloatingScreenshotViewTouched = false;
    /**
     * Uptime in ms at which the current segment's timer started. updateTimerThread measures from
     * it.
     */
    private long startTime;
    private ConstraintLayout constraintLayout;
    /**
     * MediaStore entry created for the export on Android 11 and later. The export is written
     * through it, and updateSaveFileSuccess completes it.
     */
    private Uri mUri;
    /**
     * Recorder for the current segment only. A pause stops it and sets it to null, and a resume
     * builds a new one for a new file.
     */
    private RecorderScreen recorderScreen;
    /**
     * Screen width, read once in onCreate and used only to time the edge animations.
     */
    private int mWidthScreen = 0;
    /**
     * Total ms of the segments before the current one. Each timer tick adds it, so the shown time
     * keeps running across pauses.
     */
    private long mLastTimeRecorded = 0;
    /**
     * Whether the ball and its menu windows are added. initFloatingBall and
     * requestShowOrHideFloatingBall toggle it.
     */
    private boolean isShowFloatingBall = false;
    /**
     * Whether the quick-screenshot button is wanted. updateViewCapture shows the button only while
     * this is true.
     */
    private boolean isShowQuickScreenShort = false;
    /**
     * Handler for the ball's delayed fade. animateMoveToEdge clears and nulls it when it cancels a
     * running snap, and animateHideAlphaFloatingView makes a new one when needed.
     */
    private Handler handlerAlphaWidget = new Handler();
    /**
     * Same role as handlerAlphaWidget, for the screenshot button's fade.
     */
    private Handler handlerAlphaWidgetScreenshot = new Handler();

    private final RecordBinder recordBinder = new RecordBinder();
    /**
     * Temp video path of every segment, in recording order. A single entry is exported directly
     * and several are merged first; clearLastData deletes them all.
     */
    private final List<String> mListRecord = new ArrayList<>();
    /**
     * Temp audio path of every internal-audio segment, added at the same points as the video
     * paths.
     */
    private final List<String> mListAudioRecord = new ArrayList<>();

    /**
     * Sets the menu's visibility from isNotify and the ball's from isVisibleView. The screenshot
     * button is shown only when both isVisibleView and isShowQuickScreenShort hold.
     * onCaptureScreen passes (false, false) so no overlay is on screen during the shot, and
     * onFinishCapture passes (false, true).
     */
    public void updateViewCapture(boolean isNotify, boolean isVisibleView) {
        if (mMenuFloatingView != null) {
            mMenuFloatingView.setVisibility(isNotify ? View.VISIBLE : View.GONE);
        }

        if (mFloatingWidgetView != null) {
            mFloatingWidgetView.setVisibility(isVisibleView ? View.VISIBLE : View.GONE);
        }

        if (mQuickScreenShortView != null) {
            mQuickScreenShortView.setVisibility(isShowQuickScreenShort && isVisibleView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binder handed out by onBind. A bound client reaches the service only through the
     * IServiceListener interface.
     */
    public class RecordBinder extends Binder {
        public IServiceListener getService() {
            return RecordService.this;
        }
    }

    /**
     * Sets the recording projection directly. A later intentRequestProjection(true, ...) stops and
     * replaces it.
     */
    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Sets the capture projection directly. A later intentRequestProjection(false, ...) stops and
     * replaces it.
     */
    @Override
    public void setMediaProjectionCapture(MediaProjection mediaProjection) {
        this.mediaProjectionCapture = mediaProjection;
    }

    /**
     * Returns at once when the ball is already shown, because initFloatingBall toggles and would
     * otherwise remove it. Both the draw-over-apps permission and the storage and audio
     * permissions are needed.
     */
    @Override
    public void showFloatingButton() {
        if (isShowFloatingBall) {
            return;
        }

        if (PermissionHelper.hasPermissionOnTop(getApplicationContext()) && PermissionHelper.isPermissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO))
            initFloatingBall();
    }

    /**
     * Posts the foreground notification at most once, and never while recording. Before Android M
     * there are no runtime permissions, so the check is skipped there.
     */
    @Override
    public void startForeground() {
        //noinspection ConstantConditions
        if (!isForeground && !isRecording
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionHelper.isPermissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO))) {
            if (!isRecording) {
                showNotification();
            }

            // isForeground stays true until stopService, so later calls do nothing.
            isForeground = true;
        }
    }

    /**
     * True for right-to-left locales. The menu's margins are mirrored then.
     */
    private static boolean isRtlDirection() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Formats a duration, not a time of day: with GMT no zone offset is added, so 0 gives
     * "00:00:00" and 3,725,000 ms gives "01:02:05".
     */
    public static String getDateFromMillis(long timeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(timeMillis);
    }

    /**
     * Like getDateFromMillis, but it drops the hours below one hour. 83,000 ms gives "01:23",
     * while 3,600,000 ms and more keep the HH:mm:ss form.
     */
    public static String getDateFromMillisAuto(long timeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeMillis >= 3600 * 1000 ? "HH:mm:ss" : "mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(timeMillis);
    }

    /**
     * Registers the screen-off receiver, reads the display size and adds the hidden remove target.
     * The receiver registration must stay paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Register screen off receiver
        registerReceiver(screenOffReceiver, getFilter());

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //noinspection ConstantConditions
        getWindowManagerDefaultDisplay();
        // The drops of the ball and of the screenshot button are kept within the screen until
        // the ball's menu, once laid out, sets its own bounds; without the menu they stay so.
        maxPositionY = mWindowSize.y;

        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // initFloat inflates and adds a window, so mLayoutInflater and mWindowManager must both be
        // set before this call.
        initFloat();
        // Cached here because getDurationRunAnimation runs on every snap.
        mWidthScreen = HScreenUtils.getWidthScreen(mWindowManager);
    }

    /**
     * Runs an FFmpeg command off the main thread through AsyncSingleFFmpegExecuteTask. The
     * thread-pool executor lets it run beside other AsyncTasks instead of queuing on the serial
     * executor. The callback receives the return code and the output text.
     */
    public static void executeAsync(SingleExecuteCallback executeCallback, String[] command) {
        AsyncSingleFFmpegExecuteTask asyncTask = new AsyncSingleFFmpegExecuteTask(command, executeCallback);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Toggles the ball. Showing adds the ball before its menu, because addMenuFloatingBallView
     * reads mFloatingWidgetView. Hiding removes both windows and nulls every view reference tied
     * to them, which the null checks elsewhere rely on. The remove target stays in place.
     */
    public void initFloatingBall() {
        if (PermissionHelper.hasPermissionOnTop(getApplicationContext())) {
            isShowFloatingBall = !isShowFloatingBall;
            // A new ball is placed at x = 0, so the left edge is assumed.
            isLeft = true;
            if (isShowFloatingBall) {
                addFloatingBallView();
                addMenuFloatingBallView();
                addRemoveView();
                initTouchFloatingBallView();
            } else {
                removeView(mFloatingWidgetView);
                mFloatingWidgetView = null;
                tvTimeRecording = null;
                removeView(mMenuFloatingView);
                mMenuFloatingView = null;
                constraintLayout = null;
                tvTimeRecordingMenu = null;
                ivPlayPauseMenu = null;
            }
        }
    }

    /**
     * WindowManager.removeView throws when the view is not attached. The catch lets callers pass
     * views that were already removed or never added.
     */
    private void removeView(View view) {
        if (mWindowManager == null || view == null) {
            return;
        }
        try {
            mWindowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first start, adds only the hidden remove target. This needs the overlay, storage and
     * audio permissions, or an Android version before M.
     */
    public void initFloat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Settings.canDrawOverlays(this) && PermissionHelper.isPermissionGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO))) {
            addRemoveView();
        }
    }

    /**
     * Finger position and window position of the screenshot button at touch-down. Moves are
     * applied as deltas from these values.
     */
    private int x_init_cord_S, y_init_cord_S, x_init_margin_S, y_init_margin_S;
    /**
     * Same values for the ball, kept separate so the two drags do not overwrite each other.
     */
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;

    /**
     * Drag handling for the quick-screenshot button. Holding it 100 ms shows the remove target,
     * and dropping it there removes the button. A short tap captures, and any other drop snaps the
     * button to the nearer side edge.
     */
    private void initTouchToScreenShortView() {
        if (mQuickScreenShortView == null) {
            return;
        }

        mQuickScreenShortView.findViewById(R.id.btn_action_capture).setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state: press time for tap detection, whether the long-press runnable
            // has fired, whether the button sits on the remove target, and the target icon's size
            // read at touch-down.
            long time_start = 0, time_end = 0;
            boolean isLongClick = false, inBounded = false;
            int remove_img_width = 0, remove_img_height = 0;

            // The runnable fires 100 ms after touch-down unless ACTION_UP removes it first. From
            // then on, moves are tested against the remove target.
            final Handler handler_longClick = new Handler();
            final Runnable runnable_longClick = new Runnable() {

                @Override
                public void run() {
                    isLongClick = true;
                    mRemoveFloatingWidgetView.setVisibility(View.VISIBLE);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The window's own LayoutParams are changed in place and handed back through
                // updateViewLayout.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mQuickScreenShortView.getLayoutParams();

                // Raw coordinates are screen-based, so they stay valid while the window moves
                // under the finger.
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                int x_cord_Destination, y_cord_Destination;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Marks the button as touched and restores full opacity, so a fade already
                        // posted leaves it alone.
                        isFloatingScreenshotViewTouched = true;
                        mQuickScreenShortView.findViewById(R.id.btn_screenshot).setAlpha(1);
                        time_start = System.currentTimeMillis();
                        handler_longClick.postDelayed(runnable_longClick, 100);

                        // The target's size is read at each press. It is used both for the hit box
                        // and to restore the icon's size.
                        remove_img_width = mRemoveIv.getLayoutParams().width;
                        remove_img_height = mRemoveIv.getLayoutParams().height;

                        x_init_cord_S = x_cord;
                        y_init_cord_S = y_cord;

                        x_init_margin_S = layoutParams.x;
                        y_init_margin_S = layoutParams.y;
                        return true;
                    case MotionEvent.ACTION_UP:
                        isLongClick = false;
                        isFloatingScreenshotViewTouched = false;
                        mRemoveFloatingWidgetView.setVisibility(View.GONE);
                        handler_longClick.removeCallbacks(runnable_longClick);

                        //If user drag and drop the quick screenshot out of target
                        if (inBounded) {
                            // Dropped on the target: the button is hidden and a broadcast reports
                            // it gone. extra_is_remove_floating_ball false tells receivers it is
                            // the screenshot button, not the ball.
                            isShowQuickScreenShort = false;
                            removeView(mQuickScreenShortView);
                            sendBroadcast(new Intent("action_floating_ball_removed")
                                    .putExtra("extra_is_remove_floating_ball", false)
                                    .putExtra("extra_is_added", false));

                            inBounded = false;
                            return false;
                        }

                        //Check capture screen shot
                        int Xdiff = x_cord - x_init_cord_S;
                        int Ydiff = y_cord - y_init_cord_S;
                        // A tap means under 5 px of movement on each axis and under 300 ms of
                        // press. A 3 px wobble held 150 ms captures; a 6 px slide does not.
                        if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5) {
                            time_end = System.currentTimeMillis();
                            if ((time_end - time_start) < 300) {
                                onRequestCapture();
                            }
                        }
                        // Clamps the final Y to the screen, taking 25 dp as the status bar. On a
                        // 2340 px screen with a 69 px bar and a 150 px button, Y is kept within
                        // 0..2121.
                        int mHeightFloating = y_init_margin_S + Ydiff;
                        int statusBarHeight = getStatusBarHeight();
                        if (mHeightFloating < 0) mHeightFloating = 0;
                        else if (mHeightFloating + statusBarHeight + mQuickScreenShortView.getHeight() > mWindowSize.y) {
                            mHeightFloating = mWindowSize.y - (statusBarHeight + mQuickScreenShortView.getHeight());
                        }

                        layoutParams.y = mHeightFloating;
                        inBounded = false;
                        // Snaps horizontally from the release X.
                        resetPositionScreenShot(x_cord);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int x_diff = x_cord - x_init_cord_S;
                        int y_diff = y_cord - y_init_cord_S;

                        x_cord_Destination = x_init_margin_S + x_diff;
                        y_cord_Destination = y_init_margin_S + y_diff;

                        if (isLongClick) {
                            // Hit box of the remove target: X within one icon width either side of
                            // the screen centre, and Y in a band at the bottom. With width 1080
                            // and a 150 px icon, X spans 390..690; with height 2340 and a 69 px
                            // bar, Y starts at 1914.
                            int x_bound_left = mWindowSize.x / 2 - remove_img_width;
                            int x_bound_right = mWindowSize.x / 2 + remove_img_width;
                            int y_bound_top = mWindowSize.y - (remove_img_width + getStatusBarHeight() * 4);

                            //check for quick screen shot if it is in bounded area or not
                            if ((x_cord >= x_bound_left && x_cord <= x_bound_right) && y_cord >= y_bound_top) {
                                // Vibrates only when the finger enters the box, not on every move
                                // inside it.
                                if (!inBounded) {
                                    CommonUtils.vibratePhone(getApplicationContext());
                                }

                                inBounded = true;

                                int x_cord_remove = (mWindowSize.x - remove_img_height) / 2;
                                int y_cord_remove = mWindowSize.y - (remove_img_width + getStatusBarHeight() * 4);

                                // The target window is moved to bottom centre only while its icon
                                // still has the size read at touch-down.
                                if (mRemoveIv.getLayoutParams().height == remove_img_height) {
                                    mRemoveIv.getLayoutParams().height = remove_img_height;
                                    mRemoveIv.getLayoutParams().width = remove_img_width;

                                    WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) mRemoveFloatingWidgetView.getLayoutParams();
                                    param_remove.x = x_cord_remove;
                                    param_remove.y = y_cord_remove;

                                    mWindowManager.updateViewLayout(mRemoveFloatingWidgetView, param_remove);
                                }

                                // Centres the button on the target window and returns before the
                                // general move below, so the button stays stuck to the target
                                // while the finger is inside the box.
                                layoutParams.x = x_cord_remove + (mRemoveFloatingWidgetView.getWidth() - mQuickScreenShortView.getWidth()) / 2;
                                layoutParams.y = y_cord_remove + (mRemoveFloatingWidgetView.getHeight() - mQuickScreenShortView.getHeight()) / 2;

                                //Update the layout with new X & Y coordinate
                                mWindowManager.updateViewLayout(mQuickScreenShortView, layoutParams);
                                return false;

                            } else {
                                //If user moved the quick screenshot out of bounded area
                                inBounded = false;

                                // Outside the box, the icon gets back its touch-down size and the
                                // target returns to bottom centre.
                                mRemoveIv.getLayoutParams().height = remove_img_height;
                                mRemoveIv.getLayoutParams().width = remove_img_width;

                                int x_cord_remove = (mWindowSize.x - remove_img_width) / 2;
                                int y_cord_remove = mWindowSize.y - (remove_img_height + getStatusBarHeight() * 4);

                                WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) mRemoveFloatingWidgetView.getLayoutParams();
                                param_remove.x = x_cord_remove;
                                param_remove.y = y_cord_remove;

                                mWindowManager.updateViewLayout(mRemoveFloatingWidgetView, param_remove);
                            }
                        }

                        // Otherwise the button follows the finger: its start position plus the
                        // finger's delta.
                        layoutParams.x = x_cord_Destination;
                        layoutParams.y = y_cord_Destination;

                        //Update the layout with new X & Y coordinate
                        mWindowManager.updateViewLayout(mQuickScreenShortView, layoutParams);
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Brings the settings panel's checkbox icon in line with isShowQuickScreenShort.
     */
    private void updateViewHasScreenshotView() {
        if (mQuickScreenShortView == null) {
            return;
        }

        ImageView imageView = mQuickSettingView.findViewById(R.id.iv_screenshort_check);
        if (imageView != null) {
            imageView.setImageResource(isShowQuickScreenShort ? R.drawable.ic_checked : R.drawable.ic_unckecked);
        }
    }

    /**
     * Adds a full-screen settings panel over other apps, one at a time. Its checkbox toggles the
     * quick-screenshot button, "more settings" opens MainActivity with action_open_setting, and OK
     * removes the panel.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addQuickSettingView() {
        if (mQuickSettingView != null) {
            return;
        }

        mQuickSettingView = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_quick_setting, null);

        ImageView imageView = mQuickSettingView.findViewById(R.id.iv_screenshort_check);
        imageView.setImageResource(isShowQuickScreenShort ? R.drawable.ic_checked : R.drawable.ic_unckecked);
        imageView.setOnClickListener(view -> {
            isShowQuickScreenShort = !isShowQuickScreenShort;
            imageView.setImageResource(isShowQuickScreenShort ? R.drawable.ic_checked : R.drawable.ic_unckecked);

            // Turning it on adds the button and its drag handler, broadcasts that it was added and
            // closes the panel. Turning it off only removes the button and broadcasts.
            if (isShowQuickScreenShort) {
                // init view capture and time countdown
                addQuickScreenShort();
                initTouchToScreenShortView();
                sendBroadcast(new Intent("action_floating_ball_removed")
                        .putExtra("extra_is_remove_floating_ball", false)
                        .putExtra("extra_is_added", true));
                removeView(mQuickSettingView);
                mQuickSettingView = null;
            } else {
                removeView(mQuickScreenShortView);
                sendBroadcast(new Intent("action_floating_ball_removed")
                        .putExtra("extra_is_remove_floating_ball", false)
                        .putExtra("extra_is_added", false));
            }
        });

        mQuickSettingView.findViewById(R.id.btn_more_setting).setOnClickListener(view -> {
            mQuickSettingView.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("action_open_setting", true);
            // NEW_TASK is required to start an activity from a service. With CLEAR_TASK,
            // MainActivity opens in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        mQuickSettingView.findViewById(R.id.tv_ok).setOnClickListener(view -> {
            removeView(mQuickSettingView);
            mQuickSettingView = null;
        });

        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE. The same choice is repeated for every overlay in this class.
        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManager.addView(mQuickSettingView, mParams);
    }

    /**
     * Adds the ball's menu as a full-screen, non-focusable overlay that starts hidden; all its
     * buttons go to onClick. It must run after addFloatingBallView, because it dims the ball and
     * centres the menu on it.
     */
    private void addMenuFloatingBallView() {
        if (mLayoutInflater == null) return;
        mMenuFloatingView = (FrameLayout) mLayoutInflater.inflate(R.layout.layout_menu_floating, null);

        tvTimeRecordingMenu = mMenuFloatingView.findViewById(R.id.tv_time_recording_menu);
        ivPlayPauseMenu = mMenuFloatingView.findViewById(R.id.iv_play_pause);
        ivPlayPauseMenu.setOnClickListener(this);

        mMenuFloatingView.findViewById(R.id.iv_stop).setOnClickListener(this);
        mMenuFloatingView.findViewById(R.id.iv_capture).setOnClickListener(this);
        mMenuFloatingView.findViewById(R.id.btn_setting).setOnClickListener(this);

        mMenuFloatingView.findViewById(R.id.root_container).setOnClickListener(this);
        mMenuFloatingView.findViewById(R.id.btn_close_menu).setOnClickListener(this);
        mMenuFloatingView.findViewById(R.id.btn_action_recorder).setOnClickListener(this);
        mMenuFloatingView.findViewById(R.id.btn_action_capture).setOnClickListener(this);
        mMenuFloatingView.findViewById(R.id.btn_action_main).setOnClickListener(this);

        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, and
        // FLAG_NOT_FOCUSABLE leaves key input to the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);
        mWindowManager.addView(mMenuFloatingView, params);

        constraintLayout = mMenuFloatingView.findViewById(R.id.constraint_layout);
        // Hidden until onFloatingWidgetClick opens it.
        constraintLayout.setVisibility(View.INVISIBLE);
        mMenuFloatingView.setVisibility(View.GONE);

        // The ball starts dimmed, as it would look after a fade.
        mFloatingWidgetView.findViewById(R.id.btn_menu).setAlpha(0.6f);
        // Run after 100 ms, once the new overlay has been measured, since getHeight returns 0
        // before layout. The bounds minPositionY and maxPositionY are computed here; until then
        // they are 0 and the screen's height, as set in onCreate.
        new Handler().postDelayed(() -> {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
            if (isRtlDirection()) {
                // 300 is the ball's starting Y from addFloatingBallView, so a top margin of 300 −
                // menuHeight/2 + ballHeight/2 centres the menu on the ball. With a 600 px menu and
                // a 150 px ball, the margin is 300 − 300 + 75 = 75. In RTL a right margin of
                // screen width minus menu width is set as well.
                lp.setMargins(0, 300 - constraintLayout.getHeight() / 2 + mFloatingWidgetView.getHeight() / 2, mWindowSize.x - constraintLayout.getWidth(), 0);
            } else {
                lp.setMargins(0, 300 - constraintLayout.getHeight() / 2 + mFloatingWidgetView.getHeight() / 2, 0, 0);
            }
            mMenuFloatingView.updateViewLayout(constraintLayout, lp);

            // update the coordinates when change direction Top-Bottom
            minPositionY = (constraintLayout.getHeight() - mFloatingWidgetView.getHeight()) / 2;
            // With a 600 px menu and a 150 px ball on a 2340 px screen, min = (600 − 150) / 2 =
            // 225 and max = 2340 − 600 + 75 = 1815.
            maxPositionY = mWindowSize.y - constraintLayout.getHeight() + mFloatingWidgetView.getHeight() / 2;
        }, 100);
    }

    /**
     * Adds the drop target that dismisses the ball or the screenshot button, once for the
     * service's life. It stays hidden until a long press.
     */
    private void addRemoveView() {
        if (mRemoveFloatingWidgetView != null) {
            return;
        }
        mRemoveFloatingWidgetView = mLayoutInflater.inflate(R.layout.remove_floating_widget_layout, null);
        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams paramRemove = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        paramRemove.gravity = Gravity.TOP | Gravity.LEFT;
        mRemoveFloatingWidgetView.setVisibility(View.GONE);
        // The layout size of mRemoveIv sets the hit box in both drag handlers.
        mRemoveIv = mRemoveFloatingWidgetView.findViewById(R.id.remove_img);
        mWindowManager.addView(mRemoveFloatingWidgetView, paramRemove);
    }

    /**
     * Adds the quick-screenshot button at (0, 400) from the top-left and starts its fade timer.
     * Callers attach the drag handler afterwards with initTouchToScreenShortView.
     */
    public void addQuickScreenShort() {
        if (mLayoutInflater == null || mWindowManager == null) {
            return;
        }
        mQuickScreenShortView = mLayoutInflater.inflate(R.layout.layout_float_screen_short, null);

        // Taps are also detected in the drag handler's ACTION_UP, which calls onRequestCapture
        // itself.
        mQuickScreenShortView.findViewById(R.id.btn_action_capture).setOnClickListener(view -> {
            onRequestCapture();
        });

        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mQuickScreenShortView.setVisibility(View.VISIBLE);
        params.x = 0;
        params.y = 400;

        mWindowManager.addView(mQuickScreenShortView, params);
        animateHideAlphaFloatingScreenshotView();
    }

    /**
     * Inflates the ball and adds it at (0, 300) from the top-left. tvTimeRecording is kept for the
     * per-second timer.
     */
    private void addFloatingBallView() {
        if (mLayoutInflater == null) return;
        mFloatingWidgetView = mLayoutInflater.inflate(R.layout.floating_menu_circle_layout, null);

        tvTimeRecording = mFloatingWidgetView.findViewById(R.id.tv_time_recording);

        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 300;
        mWindowManager.addView(mFloatingWidgetView, params);
    }

    /**
     * Switches the ball and menu between the recording and idle looks. Recording shows the timers
     * and the pause/play, stop and capture buttons on a transparent background; idle hides them on
     * translucent black. The play/pause icon follows isPauseRecording, so a paused recording shows
     * play.
     */
    private void updateViewRecording(boolean isRecording) {
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) {
            return;
        }
        if (isRecording) {
            if (mFloatingWidgetView != null && tvTimeRecording != null) {
                tvTimeRecording.setVisibility(View.VISIBLE);
            }
            if (mMenuFloatingView != null) {
                tvTimeRecordingMenu.setVisibility(View.VISIBLE);
                mMenuFloatingView.findViewById(R.id.iv_play_pause).setVisibility(View.VISIBLE);
                mMenuFloatingView.findViewById(R.id.iv_stop).setVisibility(View.VISIBLE);
                mMenuFloatingView.findViewById(R.id.iv_capture).setVisibility(View.VISIBLE);
                mMenuFloatingView.setBackgroundColor(Color.TRANSPARENT);
                ivPlayPauseMenu.setImageResource(!isPauseRecording ? R.drawable.ic_pause_new : R.drawable.ic_play_new);
            }
        } else {
            if (mFloatingWidgetView != null) tvTimeRecording.setVisibility(View.GONE);
            if (mMenuFloatingView != null) {
                mMenuFloatingView.findViewById(R.id.iv_play_pause).setVisibility(View.GONE);
                mMenuFloatingView.findViewById(R.id.iv_stop).setVisibility(View.GONE);
                mMenuFloatingView.findViewById(R.id.iv_capture).setVisibility(View.GONE);
                mMenuFloatingView.setBackgroundColor(getResources().getColor(R.color.black_translucent));
                tvTimeRecordingMenu.setVisibility(View.GONE);
                ivPlayPauseMenu.setImageResource(!isPauseRecording ? R.drawable.ic_pause_new : R.drawable.ic_play_new);
            }
        }
    }

    /**
     * Writes the current display size into mWindowSize.
     */
    private void getWindowManagerDefaultDisplay() {
        mWindowManager.getDefaultDisplay().getSize(mWindowSize);
    }

    /**
     * Drag handling for the ball, on the same scheme as the screenshot button with two
     * differences. While recording the remove target never shows and a drop cannot remove the
     * ball, and a tap toggles the menu instead of capturing.
     */
    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void initTouchFloatingBallView() {
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) return;
        if (mFloatingWidgetView != null) {
            mFloatingWidgetView.findViewById(R.id.btn_menu).setOnTouchListener(new View.OnTouchListener() {
                long time_start = 0, time_end = 0;
                boolean isLongTouched = false, isRemoveFloatingView = false;
                int removeViewWidth = 0, removeViewHeight = 0;

                final Handler handler_longClick = new Handler();
                final Runnable runnable_longClick = new Runnable() {

                    @Override
                    public void run() {
                        isLongTouched = true;
                        // The flag is still set, but the target stays hidden while recording.
                        if (isRecording) {
                            return;
                        }
                        mRemoveFloatingWidgetView.setVisibility(View.VISIBLE);
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mFloatingWidgetView.getLayoutParams();

                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    int x_cord_Destination, y_cord_Destination;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isFloatingViewTouched = true;
                            mFloatingWidgetView.findViewById(R.id.btn_menu).setAlpha(1);
                            time_start = System.currentTimeMillis();
                            handler_longClick.postDelayed(runnable_longClick, 100);

                            removeViewWidth = mRemoveIv.getLayoutParams().width;
                            removeViewHeight = mRemoveIv.getLayoutParams().height;

                            x_init_cord = x_cord;
                            y_init_cord = y_cord;

                            x_init_margin = layoutParams.x;
                            y_init_margin = layoutParams.y;
                            return true;
                        case MotionEvent.ACTION_UP:
                            isFloatingViewTouched = false;
                            isLongTouched = false;
                            mRemoveFloatingWidgetView.setVisibility(View.GONE);
                            handler_longClick.removeCallbacks(runnable_longClick);

                            //If user drag and drop the image out of target
                            if (isRemoveFloatingView) {
                                // Dropped on the target: the ball and menu windows are removed,
                                // the removal is broadcast, and isShowFloatingBall is cleared so a
                                // later toggle adds them again.
                                removeView(mFloatingWidgetView);
                                mFloatingWidgetView = null;
                                removeView(mMenuFloatingView);
                                mMenuFloatingView = null;
                                sendBroadcast(new Intent("action_floating_ball_removed")
                                        .putExtra("extra_is_remove_floating_ball", true)
                                        .putExtra("extra_is_added", false));
                                isShowFloatingBall = false;
                                isRemoveFloatingView = false;
                                return false;
                            }

                            //Check is menu open
                            int Xdiff = (x_cord - x_init_cord);
                            int Ydiff = (y_cord - y_init_cord);
                            // Same tap rule as for the screenshot button: under 5 px each way and
                            // under 300 ms.
                            if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5) {
                                time_end = System.currentTimeMillis();
                                if ((time_end - time_start) < 300) {
                                    onFloatingWidgetClick();
                                }
                            }

                            // Clamped as for the screenshot button, but using the ball's own
                            // height.
                            int mHeightFloating = y_init_margin + (y_cord - y_init_cord);
                            int statusBarHeight = getStatusBarHeight();
                            if (mHeightFloating < 0) {
                                mHeightFloating = 0;
                            } else if ((mHeightFloating + statusBarHeight + mFloatingWidgetView.getHeight()) > mWindowSize.y) {
                                mHeightFloating = mWindowSize.y - (statusBarHeight + mFloatingWidgetView.getHeight());
                            }
                            layoutParams.y = mHeightFloating;

                            isRemoveFloatingView = false;
                            // Snaps to the nearer edge, which also records the side in isLeft.
                            resetPosition(x_cord);
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            int x_diff = x_cord - x_init_cord;
                            int y_diff = y_cord - y_init_cord;

                            x_cord_Destination = x_init_margin + x_diff;
                            y_cord_Destination = y_init_margin + y_diff;

                            // Target tests run only when not recording and after the long-press
                            // runnable has fired.
                            if (!isRecording) {
                                if (isLongTouched) {
                                    int x_bound_left = mWindowSize.x / 2 - removeViewWidth;
                                    int x_bound_right = mWindowSize.x / 2 + removeViewWidth;
                                    int y_bound_top = mWindowSize.y - (removeViewWidth + getStatusBarHeight() * 4);

                                    //check bounded X & Y axis region area
                                    if ((x_cord >= x_bound_left && x_cord <= x_bound_right) && y_cord >= y_bound_top) {
                                        if (!isRemoveFloatingView) {
                                            CommonUtils.vibratePhone(getApplicationContext());
                                        }

                                        isRemoveFloatingView = true;

                                        int x_cord_remove = (mWindowSize.x - removeViewHeight) / 2;
                                        int y_cord_remove = mWindowSize.y - (removeViewWidth + getStatusBarHeight() * 4);

                                        // Centres the ball on the target and returns early, so it
                                        // stays there while the finger remains inside the box.
                                        layoutParams.x = x_cord_remove + (mRemoveFloatingWidgetView.getWidth() - mFloatingWidgetView.getWidth()) / 2;
                                        layoutParams.y = y_cord_remove + (mRemoveFloatingWidgetView.getHeight() - mFloatingWidgetView.getHeight()) / 2;

                                        //Update the layout with new X & Y coordinate
                                        mWindowManager.updateViewLayout(mFloatingWidgetView, layoutParams);
                                        return false;

                                    } else {
                                        isRemoveFloatingView = false;
                                        // Outside the box, the icon gets its touch-down size back
                                        // and the target is put back at bottom centre.
                                        mRemoveIv.getLayoutParams().height = removeViewHeight;
                                        mRemoveIv.getLayoutParams().width = removeViewWidth;

                                        int x_cord_remove = (mWindowSize.x - removeViewWidth) / 2;
                                        int y_cord_remove = mWindowSize.y - (removeViewHeight + getStatusBarHeight() * 4);

                                        WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) mRemoveFloatingWidgetView.getLayoutParams();
                                        param_remove.x = x_cord_remove;
                                        param_remove.y = y_cord_remove;

                                        mWindowManager.updateViewLayout(mRemoveFloatingWidgetView, param_remove);
                                    }
                                }
                            }

                            // Otherwise the ball follows the finger: its start position plus the
                            // finger's delta.
                            layoutParams.x = x_cord_Destination;
                            layoutParams.y = y_cord_Destination;

                            //Update the layout with new X & Y coordinate
                            mWindowManager.updateViewLayout(mFloatingWidgetView, layoutParams);
                            return true;
                        default:
                            break;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Handles the menu buttons. Each one first calls onFloatingWidgetClick, which flips the menu,
     * so with the menu open every button also closes it. Record, pause/resume and capture go
     * through intentRequestProjection, which makes a fresh projection or opens ProjectionActivity
     * and returns false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action_main:
                onFloatingWidgetClick();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_play_pause:
            case R.id.iv_stop:
                if (view.getId() == R.id.iv_play_pause) {
                    onFloatingWidgetClick();
                    // (true, true) asks for a recording projection and flags the request as a
                    // resume for ProjectionActivity.
                    if (intentRequestProjection(true, true)) {
                        pauseOrResume();
                    }
                } else {
                    onFloatingWidgetClick();
                    stopRecorder();
                }
                break;
            case R.id.btn_action_capture:
            case R.id.iv_capture:
                onFloatingWidgetClick();
                if (intentRequestProjection(false, false))
                    onCaptureScreen();
                break;
            case R.id.btn_close_menu:
            case R.id.root_container:
                onFloatingWidgetClick();
                break;

            case R.id.btn_action_recorder:
                onFloatingWidgetClick();

                if (isRecording) {
                    // already recording ==> ignore
                    return;
                }

                // not recording ==> start new session
                if (intentRequestProjection(true, false)) {
                    startRecorder();
                }
                break;
            case R.id.btn_setting:
                onFloatingWidgetClick();
                addQuickSettingView();
                break;
        }
    }

    /**
     * Snaps the ball to the nearer side. A release at or left of the middle goes to x 0, anything
     * else to width minus ball width; with width 1080, a 150 px ball and a release at 700, the
     * ball goes to 930. isLeft is set first, so the menu later opens on that side.
     */
    private void resetPosition(int x_cord_now) {
        if (x_cord_now <= mWindowSize.x / 2) {
            isLeft = true;
            animateMoveToEdge(mFloatingWidgetView, true, x_cord_now, 0);

        } else {
            isLeft = false;
            animateMoveToEdge(mFloatingWidgetView, false, x_cord_now, (mWindowSize.x - mFloatingWidgetView.getWidth()));
        }
    }

    /**
     * Same rule for the screenshot button, but isLeft is left unchanged.
     */
    private void resetPositionScreenShot(int x_cord_now) {
        if (mQuickScreenShortView == null) {
            return;
        }
        if (x_cord_now <= mWindowSize.x / 2) {
            animateMoveToEdgeScreenShort(mQuickScreenShortView, true, x_cord_now, 0);

        } else {
            animateMoveToEdgeScreenShort(mQuickScreenShortView, false, x_cord_now, (mWindowSize.x - mQuickScreenShortView.getWidth()));
        }
    }

    /**
     * Animates the screenshot button horizontally to an edge with a linear ValueAnimator. A run
     * still in progress is cancelled first, its pending fade is dropped and the button is made
     * opaque, so two animators never write the same window. Each frame clamps Y to
     * minPositionY..maxPositionY, and the last frame schedules the fade.
     */
    public void animateMoveToEdgeScreenShort(View view, boolean isToLeft, float oldXAxis, float toXAxis) {
        if (mQuickScreenShortView == null) {
            return;
        }
        if (mValueAnimatorMoveScreenShortToEdge != null && mValueAnimatorMoveScreenShortToEdge.isRunning()) {
            if (handlerAlphaWidgetScreenshot != null) {
                handlerAlphaWidgetScreenshot.removeCallbacksAndMessages(null);
                handlerAlphaWidgetScreenshot = null;
            }
            if (mQuickScreenShortView != null) {
                mQuickScreenShortView.findViewById(R.id.btn_screenshot).setAlpha(1f);
            }
            mValueAnimatorMoveScreenShortToEdge.cancel();
            mValueAnimatorMoveScreenShortToEdge = null;
        }
        mValueAnimatorMoveScreenShortToEdge = ValueAnimator.ofFloat(oldXAxis, toXAxis);
        mValueAnimatorMoveScreenShortToEdge.setDuration(getDurationRunAnimation(oldXAxis, isToLeft));
        mValueAnimatorMoveScreenShortToEdge.setInterpolator(new LinearInterpolator());
        mValueAnimatorMoveScreenShortToEdge.addUpdateListener(animation -> {
            float toXDestination = toXAxis;
            if (isToLeft) {
                // A button starting within one button width of the left edge jumps straight to 0
                // instead of gliding.
                if (oldXAxis <= mQuickScreenShortView.getWidth()) {
                    // no delay time ==> run too fast to 0
                    toXDestination = 0;
                } else {
                    // Left moves go linearly to 0: x = old × (1 − fraction). Starting from 400,
                    // fraction 0.25 gives 300.
                    toXDestination = oldXAxis - oldXAxis * animation.getAnimatedFraction();
                }
            } else {
                // move to right
                if (!(oldXAxis >= toXDestination)) {
                    // Right moves use old + (to − old) × fraction. A start already at or past the
                    // target holds x at the target.
                    toXDestination = (oldXAxis + ((toXDestination - oldXAxis) * animation.getAnimatedFraction()));
                }
            }

            WindowManager.LayoutParams layoutParams;
            // Keep the Y-axis between the allowed bounds while moving to the edge
            if (isToLeft) {
                layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams.y < minPositionY) {
                    layoutParams.y = minPositionY;
                } else if (layoutParams.y > maxPositionY) {
                    layoutParams.y = maxPositionY;
                }
                layoutParams.x = (int) toXDestination;

            } else {
                layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams.y < minPositionY) {
                    layoutParams.y = minPositionY;
                    // When Y is clamped on the right side, X is also pinned to the right edge.
                    layoutParams.x = mWindowSize.x - mQuickScreenShortView.getWidth();
                } else if (layoutParams.y > maxPositionY) {
                    layoutParams.y = maxPositionY;
                    layoutParams.x = mWindowSize.x - mQuickScreenShortView.getWidth();
                }
                // Clamp so the view stays inside the screen
                if (toXDestination >= (mWindowSize.x - mQuickScreenShortView.getWidth())) {
                    toXDestination = (mWindowSize.x - mQuickScreenShortView.getWidth());
                }
                layoutParams.x = (int) toXDestination;
            }

            // Update x_cord axis value
            mWindowManager.updateViewLayout(view, layoutParams);

            // fade the capture icon when the animation ends
            if (animation.getAnimatedFraction() == 1) {
                animateHideAlphaFloatingScreenshotView();
            }

        });
        mValueAnimatorMoveScreenShortToEdge.start();
    }

    /**
     * Same edge animation for the ball. Each frame also moves the menu through moveToLeft or
     * moveToRight, so the menu follows the ball and opens on its side. The permission and the ball
     * are checked again on every frame, because the ball can be removed mid-animation.
     */
    public void animateMoveToEdge(View view, boolean isToLeft, float oldXAxis, float toXAxis) {
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) {
            return;
        }
        if (view == null || mFloatingWidgetView == null) {
            return;
        }
        if (mValueAnimatorMoveToEdge != null && mValueAnimatorMoveToEdge.isRunning()) {
            if (handlerAlphaWidget != null) {
                handlerAlphaWidget.removeCallbacksAndMessages(null);
                handlerAlphaWidget = null;
            }
            if (mFloatingWidgetView != null) {
                mFloatingWidgetView.findViewById(R.id.btn_menu).setAlpha(1f);
            }
            mValueAnimatorMoveToEdge.cancel();
            mValueAnimatorMoveToEdge = null;
        }
        mValueAnimatorMoveToEdge = ValueAnimator.ofFloat(oldXAxis, toXAxis);
        mValueAnimatorMoveToEdge.setDuration(getDurationRunAnimation(oldXAxis, isToLeft));
        mValueAnimatorMoveToEdge.setInterpolator(new LinearInterpolator());
        mValueAnimatorMoveToEdge.addUpdateListener(animation -> {
            if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) {
                return;
            }
            if (view == null || mFloatingWidgetView == null) {
                return;
            }
            float toXDestination = toXAxis;
            if (isToLeft) {
                // Linear: x = old × (1 − fraction), so x reaches exactly 0 at fraction 1.
                toXDestination = (oldXAxis - (oldXAxis * animation.getAnimatedFraction()));
            } else {
                if (!(oldXAxis >= toXDestination)) {
                    toXDestination = (oldXAxis + ((toXDestination - oldXAxis) * animation.getAnimatedFraction()));
                }
            }

            WindowManager.LayoutParams layoutParams;
            // Keep the Y-axis between the allowed bounds while moving to the edge
            if (isToLeft) {
                layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams.y < minPositionY) {
                    layoutParams.y = minPositionY;
                } else if (layoutParams.y > maxPositionY) {
                    layoutParams.y = maxPositionY;
                }
                layoutParams.x = (int) toXDestination;

                // moveToLeft applies these LayoutParams to the window, then lines the menu up with
                // them.
                moveToLeft(view, layoutParams, (int) toXDestination, false);
            } else {
                layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams.y < minPositionY) {
                    layoutParams.y = minPositionY;
                    layoutParams.x = mWindowSize.x - mFloatingWidgetView.getWidth();
                } else if (layoutParams.y > maxPositionY) {
                    layoutParams.y = maxPositionY;
                    layoutParams.x = mWindowSize.x - mFloatingWidgetView.getWidth();
                }
                // Clamp so the view stays inside the screen
                if (toXDestination >= (mWindowSize.x - mFloatingWidgetView.getWidth())) {
                    toXDestination = (mWindowSize.x - mFloatingWidgetView.getWidth());
                }
                layoutParams.x = (int) toXDestination;
                moveToRight(view, layoutParams, toXDestination, false);
            }

            // fade the floating button when the animation ends
            if (animation.getAnimatedFraction() == 1) {
                animateHideAlphaFloatingView();
            }

        });
        mValueAnimatorMoveToEdge.start();
    }

    /**
     * Posts a fade of the screenshot button after DEFAULT_TIME_HIDE_ALPHA_FLOATING_VIEW. The fade
     * is skipped if the button is gone or a finger is on it at that moment. It recreates the
     * handler that a cancelled snap sets to null.
     */
    private void animateHideAlphaFloatingScreenshotView() {
        if (handlerAlphaWidgetScreenshot == null) {
            handlerAlphaWidgetScreenshot = new Handler();
        }
        handlerAlphaWidgetScreenshot.postDelayed(() -> {
            if (mQuickScreenShortView != null && !isFloatingScreenshotViewTouched) {
                mQuickScreenShortView.findViewById(R.id.btn_screenshot).setAlpha(0.6f);
            }
        }, DEFAULT_TIME_HIDE_ALPHA_FLOATING_VIEW);
    }

    /**
     * Same for the ball, but no fade is posted while isWaitRecord marks the pre-record countdown.
     */
    private void animateHideAlphaFloatingView() {
        if (isWaitRecord) return;
        if (handlerAlphaWidget == null) {
            handlerAlphaWidget = new Handler();
        }
        handlerAlphaWidget.postDelayed(() -> {
            if (mFloatingWidgetView != null && !isFloatingViewTouched) {
                mFloatingWidgetView.findViewById(R.id.btn_menu).setAlpha(0.6f);
            }
        }, DEFAULT_TIME_HIDE_ALPHA_FLOATING_VIEW);
    }

    /**
     * Animation length in ms. Left: 600 / (width / 2) × fromX, so from 270 on a 1080 px screen it
     * is 600 / 540 × 270 = 300 ms. Right: width − fromX, one ms per remaining pixel, so from 800
     * it is 280 ms.
     */
    public long getDurationRunAnimation(float fromXAxis, boolean isMoveToLeft) {

        if (isMoveToLeft) {
            return (long) ((DEFAULT_DURATION_MOVE_EDGE / (mWidthScreen / 2f)) * fromXAxis);
        } else {
            return (long) (mWidthScreen - fromXAxis);
        }
    }

    /**
     * Moves the given window and, unless skip is set, anchors the close button to the left and
     * lines the menu up with the ball. A top margin of ball Y − menuHeight/2 + ballHeight/2
     * centres them vertically. The X goes into the right margin in LTR and into the left margin in
     * RTL.
     */
    private void moveToLeft(View view, WindowManager.LayoutParams layoutParams, int toXDestination, boolean skip) {
        if (view == null) return;
        mWindowManager.updateViewLayout(view, layoutParams);
        if (!skip) {
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.clear(R.id.btn_close_menu, ConstraintSet.RIGHT);
            set.connect(R.id.btn_close_menu, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
            set.applyTo(constraintLayout);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
            if (isRtlDirection()) {
                lp.setMargins(toXDestination, layoutParams.y - constraintLayout.getHeight() / 2 + view.getHeight() / 2, mWindowSize.x - constraintLayout.getWidth(), 0);
            } else {
                lp.setMargins(0, layoutParams.y - constraintLayout.getHeight() / 2 + view.getHeight() / 2, toXDestination, 0);
            }
            mMenuFloatingView.updateViewLayout(constraintLayout, lp);
        }
    }

    /**
     * Mirror of moveToLeft for the right edge. It always moves mFloatingWidgetView, and returns if
     * the ball, the menu or its constraint layout is gone. In LTR the left margin is width minus
     * menu width, which puts the menu against the right edge.
     */
    private void moveToRight(View view, WindowManager.LayoutParams layoutParams, float toXDestination, boolean skip) {
        if (mFloatingWidgetView == null || mMenuFloatingView == null || constraintLayout == null) {
            return;
        }
        mWindowManager.updateViewLayout(mFloatingWidgetView, layoutParams);
        if (!skip) {
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.clear(R.id.btn_close_menu, ConstraintSet.LEFT);
            set.connect(R.id.btn_close_menu, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
            set.applyTo(constraintLayout);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
            if (isRtlDirection()) {
                lp.setMargins(0, layoutParams.y - constraintLayout.getHeight() / 2 + view.getHeight() / 2, (int) toXDestination, 0);
            } else {
                lp.setMargins(mWindowSize.x - constraintLayout.getWidth(), layoutParams.y - constraintLayout.getHeight() / 2 + view.getHeight() / 2, 0, 0);
            }
            mMenuFloatingView.updateViewLayout(constraintLayout, lp);
        }
    }

    /**
     * A fixed 25 dp estimate, not the real status bar. Density 2.75 gives ceil(68.75) = 69 px.
     */
    private int getStatusBarHeight() {
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * After a rotation, mWindowSize is read again and the ball is kept on screen. In landscape, Y
     * is pulled up if the ball would pass the bottom, and a ball not at x 0 is sent to the right
     * edge. In portrait, a ball beyond the narrower width, such as x 2190 with width 1080, is sent
     * to the right edge.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext()) || mFloatingWidgetView == null) {
            return;
        }

        getWindowManagerDefaultDisplay();

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mFloatingWidgetView.getLayoutParams();

        // Keep the floating view inside the screen after rotation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (layoutParams.y + (mFloatingWidgetView.getHeight() + getStatusBarHeight()) > mWindowSize.y) {
                layoutParams.y = mWindowSize.y - (mFloatingWidgetView.getHeight() + getStatusBarHeight());
                mWindowManager.updateViewLayout(mFloatingWidgetView, layoutParams);
            }
            if (layoutParams.x != 0 && layoutParams.x < mWindowSize.x) {
                resetPosition(mWindowSize.x);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (layoutParams.x > mWindowSize.x) {
                resetPosition(mWindowSize.x);
            }
        }
    }

    /**
     * Toggles the menu with a 160 ms AutoTransition between constraint sets. Opening shows the
     * menu windows, hides the ball and picks the left or right open layout from isLeft. Closing
     * applies the close layout, anchored right when the ball is on the right, and hides the menu
     * only when the transition ends. Both refresh the recording look.
     */
    private void onFloatingWidgetClick() {
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) return;
        ConstraintSet set = new ConstraintSet();
        AutoTransition transition = new AutoTransition();
        transition.setDuration(160L);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) return;
                // Acts only if the menu is still closed when the transition ends and no capture is
                // running.
                if (!isMenuOpening && !isStartCapture) {
                    constraintLayout.setVisibility(View.INVISIBLE);
                    mMenuFloatingView.setVisibility(View.INVISIBLE);
                    // The ball stays hidden during a countdown; goRecord shows it when recording
                    // starts.
                    if (isWaitRecord) return;
                    mFloatingWidgetView.setVisibility(!isMenuOpening ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        if (isMenuOpening) {
            isMenuOpening = false;
            set.clone(this, R.layout.layout_menu_close);
            if (!isLeft) {
                set.clear(R.id.btn_close_menu, ConstraintSet.LEFT);
                set.connect(R.id.btn_close_menu, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
            }
            TransitionManager.beginDelayedTransition(constraintLayout, transition);
            set.applyTo(constraintLayout);
            updateViewRecording(isRecording);
        } else {
            isMenuOpening = true;
            constraintLayout.setVisibility(View.VISIBLE);
            mMenuFloatingView.setVisibility(View.VISIBLE);
            mFloatingWidgetView.setVisibility(View.GONE);

            if (isLeft) {
                set.clone(getApplicationContext(), R.layout.layout_menu_open_left);
            } else {
                set.clone(getApplicationContext(), R.layout.layout_menu_open_right);
            }
            TransitionManager.beginDelayedTransition(constraintLayout, transition);
            set.applyTo(constraintLayout);
            updateViewRecording(isRecording);
        }
    }

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return recordBinder;
    }

    /**
     * Clears the shown, foreground and recording flags. stopForeground(true) also removes the
     * notification.
     */
    private void stopService() {
        isShowFloatingBall = false;
        isForeground = false;
        isRecording = false;
        stopForeground(true);
    }

    /**
     * Clears isRecording and shows the ball again.
     */
    @Override
    public void cancelRequest() {
        isRecording = false;
        visibleViewOnTop(mFloatingWidgetView, View.VISIBLE);
    }

    // build absolute path to save: video record path
    public String getTempVideoPathRecord() {
        // The pattern goes down to milliseconds, so a segment started just after a pause gets a
        // name different from the one before it.
        String strTime = AppUtils.convertDate(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss-SSS");
        return AppUtils.getAppTempFolder(getApplicationContext()) + File.separator + strTime + ".mp4";
    }

    // build absolute path to save: audio record path
    public String getTempAudioPathRecord() {
        // Same millisecond timestamp with .aac, in the same temp folder as the video segments.
        String strTime = AppUtils.convertDate(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss-SSS");
        return AppUtils.getAppTempFolder(getApplicationContext()) + File.separator + strTime + ".aac";
    }

    // build absolute path to save: final file after add video||audio_internal
    public String getTempExportPath() {
        String strTime = AppUtils.convertDate(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd_HH-mm-ss");
        return AppUtils.getAppTempFolder(getApplicationContext()) + File.separator + strTime + ".mp4";
    }

    /**
     * True from startRecorder until goRecord, which covers the countdown. It blocks the ball's
     * fade and its return when the menu closes.
     */
    private boolean isWaitRecord = false;

    /**
     * Starts the RecorderScreen prepared in startRecorder and switches everything to recording:
     * flags, notification with pause shown, timer, menu look, ball and the bound client. Reached
     * directly or at the end of the countdown.
     */
    private void goRecord() {
        recorderScreen.startRecording();
        isWaitRecord = false;
        isRecording = true;
        updateNotification(true, true);

        startCountTime();  // update the count time
        updateViewRecording(true);
        visibleViewOnTop(mFloatingWidgetView, View.VISIBLE);

        if (iServiceCallback != null) {
            iServiceCallback.onResultCheckRecording(true);
        }
    }

    /**
     * Changes visibility only with the draw-over-apps permission, and ignores a view that is null
     * because it was never added or has been removed.
     */
    private void visibleViewOnTop(View viewFloating, int visible) {
        if (viewFloating == null) {
            return;
        }
        if (PermissionHelper.hasPermissionOnTop(getApplicationContext())) {
            viewFloating.setVisibility(visible);
        }
    }

    /**
     * Begins a new recording when a recording projection exists. The first temp path goes into
     * mListRecord and a RecorderScreen is built for it, with an audio path too unless audio is off
     * or from the microphone. Recording starts at once, or after the countdown overlay when a
     * count is set and overlays are allowed. Either way the menu is closed and hidden.
     */
    @Override
    public void startRecorder() {
        if (mediaProjection != null) {
            isWaitRecord = true;
            // build video|audio temp path
            String strFilePathVideo = getTempVideoPathRecord();
            mListRecord.add(strFilePathVideo);

            ScreenRecordingAudioSource mAudio = Preferences.getRecordType(getApplicationContext());
            if (mAudio == ScreenRecordingAudioSource.NONE || mAudio == ScreenRecordingAudioSource.MIC) {
                // no sound or sound from microphone
                recorderScreen = new RecorderScreen(this, mediaProjection, strFilePathVideo);
            } else {
                // INTERNAL audio/media
                String strFilePathAudio = getTempAudioPathRecord();
                mListAudioRecord.add(strFilePathAudio);
                recorderScreen = new RecorderScreen(this, mediaProjection, strFilePathVideo, strFilePathAudio);
            }

            // create layout count time if need (it is shown over other apps)
            if (Preferences.getIndexCountTime(getApplicationContext()) != 0 && PermissionHelper.hasPermissionOnTop(getApplicationContext())) {
                // Reached only for a nonzero countdown index with overlays allowed. The ball is
                // hidden for the count.
                visibleViewOnTop(mFloatingWidgetView, View.GONE);
                addCountDownView();

            } else {
                goRecord();
            }

            if (isMenuOpening) {
                onFloatingWidgetClick();
            }
            visibleViewOnTop(mMenuFloatingView, View.GONE);
        }
    }

    /**
     * Pause ends the current segment: the timer stops, the elapsed total moves into
     * mLastTimeRecorded, and the recorder is stopped and dropped. Resume starts a new segment with
     * fresh temp paths and a new recorder, so a recording paused twice ends with three video
     * files. Does nothing unless recording.
     */
    @Override
    public void pauseOrResume() {
        if (isRecording) {
            if (isPauseRecording) {
                // before resume new session
                String strFilePathVideo = getTempVideoPathRecord();
                mListRecord.add(strFilePathVideo);

                ScreenRecordingAudioSource mAudio = Preferences.getRecordType(getApplicationContext());
                String strFilePathAudio = "";
                // An audio segment is added on resume only for the INTERNAL source.
                if (mAudio == ScreenRecordingAudioSource.INTERNAL) {
                    strFilePathAudio = getTempAudioPathRecord();
                    mListAudioRecord.add(strFilePathAudio);

                    recorderScreen = new RecorderScreen(this, mediaProjection, strFilePathVideo, strFilePathAudio);
                } else {
                    // no sound or sound from microphone
                    recorderScreen = new RecorderScreen(this, mediaProjection, strFilePathVideo);
                }

                // start new session !!!
                isPauseRecording = false;
                recorderScreen.startRecording();
                startCountTime();
                updateNotification(true, true);
            } else {
                isPauseRecording = true;
                mhandler.removeCallbacks(updateTimerThread);
                // timeInMilliseconds already includes earlier segments, so this holds the total so
                // far. For 10 s, a pause and then 4 s more, the next pause stores 14,000 ms.
                mLastTimeRecorded = timeInMilliseconds;
                timeInMilliseconds = 0;
                recorderScreen.stopScreenSharing();
                recorderScreen = null;
                updateNotification(true, false);
            }
        }
    }

    /**
     * Starts a recording from the notification when none is running, getting a projection first.
     */
    public void onRequestRecord() {
        if (isRecording) {
            return;
        }
        if (intentRequestProjection(true, false)) {
            startRecorder();
        }
    }

    /**
     * Handles the notification actions. Returning START_STICKY in every case asks the system to
     * restart the service after it is killed, with a null intent, which the first check lets
     * through.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case "com.dradanex.customnotification.action.stoprecord":
                // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade before the
                // recording is stopped.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                stopRecorder();
                break;
            case "com.dradanex.customnotification.action.startrecord":
                onRequestRecord();
                break;
            case "com.dradanex.customnotification.action.pause":
                if (intentRequestProjection(true, true)) {
                    pauseOrResume();
                }
                break;
            case "com.dradanex.customnotification.action.stopforeground":
                // Overlays are removed and the service stopped only when idle, so a running
                // recording keeps its state and can still be stopped and saved; the kill-app
                // broadcast is sent in either case.
                if (!isRecording) {
                    stopForeground(true);
                    stopSelf();
                    removeView(mFloatingWidgetView);
                    removeView(mQuickScreenShortView);
                    removeView(mRemoveFloatingWidgetView);
                    removeView(mMenuFloatingView);
                    isShowFloatingBall = false;
                    stopService();
                }
                // closePanel
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                // tell Activity kill App
                sendBroadcast(new Intent("action_kill_app"));
                break;
            case "com.dradanex.customnotification.action.next":
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                break;
            case "com.dradanex.customnotification.action.play":
                // Same effect as cancelRequest.
                isRecording = false;
                visibleViewOnTop(mFloatingWidgetView, View.VISIBLE);
                break;
            case "com.dradanex.customnotification.action.PERMISSION_CAPTUER":
                onRequestCapture();
                break;
            case "com.dradanex.customnotification.action.VISIBLE_VIEW":
                visibleButton();
                break;
        }
        return START_STICKY;
    }

    /**
     * Captures with a fresh capture projection, or opens ProjectionActivity when none can be made.
     */
    private void onRequestCapture() {
        if (intentRequestProjection(false, false))
            onCaptureScreen();
    }

    private void visibleButton() {
        // Without the ball (dragged away, or never shown) there is nothing to show.
        if (mFloatingWidgetView == null) return;
        mFloatingWidgetView.findViewById(R.id.btn_menu).setVisibility(View.VISIBLE);
    }

    /**
     * Takes a screenshot when a capture projection exists. Overlays are hidden first and
     * isStartCapture is set, so the menu's closing transition cannot bring the ball back mid-shot.
     * onFinishCapture undoes both.
     */
    @Override
    public void onCaptureScreen() {
        if (mediaProjectionCapture != null) {
            isStartCapture = true;
            updateViewCapture(false, false);
            capture = new Capture(this, mediaProjectionCapture).setListener(this);
            capture.startScreenShot();
        }
    }

    @Override
    public void onStartShot() {

    }

    @Override
    public void onFinishShot(boolean isSuccess) {

    }

    @Override
    public void onFinishCapture() {
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        // Waits 500 ms on the main looper before clearing isStartCapture and showing the ball
        // again. The menu stays hidden.
        handler.postDelayed(() -> {
            isStartCapture = false;
            updateViewCapture(false, true);
        }, 500);
    }

    /**
     * Stores the permission result that intentRequestProjection turns into new projections.
     */
    @Override
    public void setIntentProjection(Intent dataIntent) {
        this.mIntentMediaProjection = dataIntent;
    }

    /**
     * Callback that goRecord, clearLastData and the timer notify.
     */
    @Override
    public void setServiceCallback(IServiceCallback iServiceCallback) {
        this.iServiceCallback = iServiceCallback;
    }

    /**
     * Reports isRecording at once to the callback passed in, not to the stored one.
     */
    @Override
    public void requestCheckRecording(IServiceCallback iServiceCallback) {
        iServiceCallback.onResultCheckRecording(isRecording);
    }

    /**
     * Reports both overlay states to the listener.
     */
    @Override
    public void requestCheckFloatingBall(IServiceFloatingListener floatingListener, boolean isRunFloating) {
        floatingListener.updateStateFloatingBall(isShowFloatingBall);
        floatingListener.updateStateFloatingScreenshot(isShowQuickScreenShort);
    }

    /**
     * Toggles the ball when isShowMenu is true, otherwise the screenshot button, and reports the
     * new state to the listener. The ball branch works like initFloatingBall. The screenshot
     * branch also makes sure the remove target exists before it attaches the drag handler.
     */
    @Override
    public void requestShowOrHideFloatingBall(IServiceFloatingListener listener, boolean isShowMenu) {
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) return;
        if (isShowMenu) {
            isShowFloatingBall = !isShowFloatingBall;
            isLeft = true;
            if (isShowFloatingBall) {
                addFloatingBallView();
                addMenuFloatingBallView();
                addRemoveView();
                initTouchFloatingBallView();
            } else {
                removeView(mFloatingWidgetView);
                mFloatingWidgetView = null;
                tvTimeRecording = null;
                removeView(mMenuFloatingView);
                mMenuFloatingView = null;
                constraintLayout = null;
                tvTimeRecordingMenu = null;
                ivPlayPauseMenu = null;
            }
            if (listener != null) {
                listener.updateStateFloatingBall(isShowFloatingBall);
            }
        } else {
            isShowQuickScreenShort = !isShowQuickScreenShort;
            if (isShowQuickScreenShort) {
                addQuickScreenShort();
                addRemoveView();
                initTouchToScreenShortView();
            } else {
                removeView(mQuickScreenShortView);
            }

            if (listener != null) {
                listener.updateStateFloatingScreenshot(isShowQuickScreenShort);
            }
        }
    }

    /**
     * Builds the notification with NotificationHelper and keeps its contentView. The timer and
     * updateNotification change that RemoteViews and re-post it under the same ID.
     */
    private void showNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = NotificationHelper.getNotification(getApplicationContext());
        mRemoteView = mNotification.contentView;
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, mNotification);
    }

    /**
     * Only ACTION_SCREEN_OFF is delivered to screenOffReceiver.
     */
    public IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    /**
     * Seconds left in the countdown. It is reset to the full count when the countdown ends.
     */
    private int mCountTime = 0;

    /**
     * Shows a centred countdown overlay and starts the recording when the count reaches zero.
     */
    private void addCountDownView() {
        if (!PermissionHelper.hasPermissionOnTop(getApplicationContext())) return;
        final int indexCountTime = Preferences.getIndexCountTime(getApplicationContext());
        // Maps the index to seconds: 1 → 3, 2 → 5, 3 → 10. Index 0 (−1) never reaches here,
        // because startRecorder skips the countdown for it.
        final int[] arrayCountTime = {-1, 3, 5, 10};
        final int totalTime = arrayCountTime[indexCountTime];
        mCountTime = arrayCountTime[indexCountTime];

        Animation scale = AnimationUtils.loadAnimation(RecordService.this, R.anim.scale);
        mCountRecordLayout = (FrameLayout) mLayoutInflater.inflate(R.layout.countdown_layout, null);
        final TextView textView = mCountRecordLayout.findViewById(R.id.count_downt);

        textView.setText(String.valueOf(mCountTime));
        textView.startAnimation(scale);

        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // not focusable, so the countdown does not take the input focus
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        // center the view on the screen
        mParams.gravity = Gravity.CENTER;
        mWindowManager.addView(mCountRecordLayout, mParams);
        // One tick per second. For 5 seconds, "5" shows at once, the ticks show 4, 3, 2 and 1, and
        // the fifth tick brings the count to 0, removes the overlay and calls goRecord 5 s after
        // the start.
        mHandlerCountPrepareRecord.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.startAnimation(scale);
                // The current value is set again before the decrement, and the new value is set in
                // the else branch.
                textView.setText("" + mCountTime);
                // DECREMENT mCountTime
                mCountTime--;
                textView.clearAnimation();
                if (mCountTime <= 0) {
                    mHandlerCountPrepareRecord.removeCallbacks(this);
                    mWindowManager.removeView(mCountRecordLayout);
                    // reset for next record
                    mCountTime = totalTime;
                    // Really start RECORDING
                    goRecord();
                } else {
                    textView.startAnimation(scale);
                    textView.setText("" + mCountTime);
                    mHandlerCountPrepareRecord.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Starts the per-second ticks for the current segment, only with the overlay permission and a
     * notification view. The notification shows the running total at once, in HH:mm:ss form.
     */
    public void startCountTime() {
        if (PermissionHelper.hasPermissionOnTop(getApplicationContext()) && mRemoteView != null) {
            startTime = SystemClock.uptimeMillis();
            mRemoteView.setTextViewText(R.id.time_count, getDateFromMillis(timeInMilliseconds + mLastTimeRecorded));
            mhandler.postDelayed(updateTimerThread, 0);
        }
    }

    /**
     * Each second, total = now − startTime + mLastTimeRecorded is written to the ball, the menu
     * and the notification and passed to the bound client. The runnable re-posts itself on
     * mhandler until removed. 12 s into a segment after 10 s of earlier segments, it gives 22,000
     * ms, shown as "00:22".
     */
    private final Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            if (mRemoteView == null || mNotificationManager == null) return;
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime + mLastTimeRecorded;
            if (isShowFloatingBall && mFloatingWidgetView != null && mMenuFloatingView != null) {
                // The text views are guarded only through their parent views, which hiding the
                // ball nulls along with them.
                tvTimeRecording.setText(getDateFromMillisAuto(timeInMilliseconds));
                tvTimeRecordingMenu.setText(getDateFromMillisAuto(timeInMilliseconds));
            }
            mRemoteView.setTextViewText(R.id.time_count, getDateFromMillisAuto(timeInMilliseconds));
            mNotificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, mNotification);
            if (iServiceCallback != null) {
                iServiceCallback.updateTimeRecording(timeInMilliseconds);
            }
            mhandler.postDelayed(this, 1000);
        }
    };

    /**
     * Publishes a saved export. On Android 11+ it completes the MediaStore entry, below that it
     * registers the file. It then adds the video to the app database, opens the preview screen,
     * notifies RecorderCompletedCallback and deletes the temp segments.
     */
    private void updateSaveFileSuccess(String path) {
        // && binds tighter than ||, so this returns when path is null, or when on Android 11+ no
        // uri exists.
        if (AppUtils.fromAndroidR() && mUri == null || path == null) {
            return;
        }
        long duration = AppUtils.getMediaDuration(path);
        if (AppUtils.fromAndroidR()) {
            ContentValues values = new ContentValues();
            // IS_PENDING 0 makes the entry visible to other apps. DATE_ADDED and DATE_MODIFIED are
            // in seconds, and DATE_TAKEN is in ms.
            values.put(MediaStore.Video.Media.IS_PENDING, 0);

            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.SIZE, new File(path).length());
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

            getContentResolver().update(mUri, values, null, null);
        } else {
            AppUtils.addFileToContentProvider(getApplicationContext(), path, duration);
        }

        File file = new File(path);
        // The uri is stored as a string, and as an empty string when no uri exists.
        Video videoModel = new Video(path, file.getName(), AppUtils.getMediaDuration(path), file.length(), System.currentTimeMillis() / 1000, mUri == null ? "" : mUri.toString());
        DatabaseHelper.getInstance(getApplicationContext()).addVideo(videoModel);

        Intent intentCallback = new Intent(getApplicationContext(), PreviewShareVideoActivity.class);
        intentCallback.putExtra("extra_video_model", videoModel);
        intentCallback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        getApplicationContext().startActivity(intentCallback);

        RecorderCompletedCallback.getInstance().getListener().onUpdate();
        clearLastData();
    }

    /**
     * Deletes every temp segment that still exists, empties both lists, restores the idle look and
     * reports recording off. Every export ends here, whether it succeeded or failed.
     */
    private void clearLastData() {
        if (mListRecord != null && mListRecord.size() > 0) {
            for (String path : mListRecord) {
                File deleteFile = new File(path);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
            mListRecord.clear();
        }
        if (mListAudioRecord != null && mListAudioRecord.size() > 0) {
            for (String path : mListAudioRecord) {
                File deleteFile = new File(path);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
            mListAudioRecord.clear();
        }
        updateViewRecording(false);
        isRecording = false;
        if (iServiceCallback != null) {
            iServiceCallback.onResultCheckRecording(false);
        }
    }

    /**
     * Ends a failed or cancelled export. The toast is shown only when asked for; cancelled FFmpeg
     * runs pass false.
     */
    private void updateStateCancelOrFailedCreateFile(boolean hasToast) {
        clearLastData();

        if (hasToast) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_can_not_save), Toast.LENGTH_SHORT).show();
        }
    }

    /*
        Export flow:
        - one session: mux the video with the internal audio, or copy/rename the temp video
        - several sessions: merge the videos with FFmpeg, then merge and mux the internal audio if any
    */
    public void stopRecorder() {
        // Ignored unless recording; a paused recording counts, because isRecording stays true
        // during a pause. The timer and recorder stop and every flag resets before any export
        // starts, so the export uses only the files already in the segment lists.
        if (isRecording) {
            // Read once here. The later branches and the FFmpeg callbacks use this value.
            ScreenRecordingAudioSource mAudio = Preferences.getRecordType(getApplicationContext());

            //(1) Reset time when stop recording
            if (mRemoteView != null) {
                mRemoteView.setTextViewText(R.id.time_count, getDateFromMillis(0L));
                mhandler.removeCallbacks(updateTimerThread);
            }
            //(2) Release instances
            if (recorderScreen != null) {
                recorderScreen.stopScreenSharing();
                recorderScreen = null;
            }

            // (3) reset all initial value
            isRecording = false;
            isPauseRecording = false;
            mLastTimeRecorded = 0;
            timeInMilliseconds = 0;
            startTime = 0;
            // (4) make notification to original state
            updateNotification(false, false);

            // (5) build path to export
            String tempFilePathExport = AppUtils.getAppFolder() + File.separator + AppUtils.convertDate(String.valueOf(System.currentTimeMillis()), "yyyy_MM_dd_HH_mm_ss") + ".mp4";

            // (6) before export file CHECK Android version
            if (AppUtils.fromAndroidR()) {
                // On Android 11+ the export is written through a MediaStore entry in a DCIM
                // subfolder, so the uri is created before anything is written. Below that, the
                // export path is written directly.
                mUri = AppUtils.createVideoUriFromContentResolver(getApplicationContext(), new File(tempFilePathExport), Environment.DIRECTORY_DCIM + File.separator + "H2OScreenRecorder", "video/*");
            }

            // Gives up with a toast when there is no segment, when internal audio was chosen but
            // no audio segment exists, or when the MediaStore entry could not be created.
            if (mListRecord.size() == 0 || (mAudio == ScreenRecordingAudioSource.INTERNAL && mListAudioRecord.size() == 0)
                    || (AppUtils.fromAndroidR() && (mUri == null))) {
                updateStateCancelOrFailedCreateFile(true);

                Klog.d("kkkkk   mListRecord.size() == 0 || mAudio == ScreenRecordingAudioSource.INTERNAL && mListAudioRecord.size() == 0 || AppUtils.fromAndroidR() && mUri == null");
                return;
            }

            // (7) Main process
            if (mListRecord.size() == 1) {
                Klog.d("kkkkk   go to save SINGLE file");

                // single session: mux with the internal audio, or move the temp video to the output
                File fileVideo = new File(mListRecord.get(0));
                // Single segment: mux it with its internal audio, or copy or move the temp video
                // to the output.
                if (AppUtils.fromAndroidR()) {
                    if (mAudio == ScreenRecordingAudioSource.INTERNAL) {
                        Klog.d("kkkkk   go to save android 30 INTERNAL");
                        File fileAudio = new File(mListAudioRecord.get(0));

                        // Muxing blocks, so it runs on a one-thread executor. The result is posted
                        // back to the main looper, where the view and database work happens.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        executor.execute(() -> {
                            boolean result = true;
                            ParcelFileDescriptor pfd = null;
                            try {
                                // Opens the MediaStore entry for writing with mode "w".
                                pfd = getApplicationContext().getContentResolver().openFileDescriptor(mUri, "w");
                                new ScreenRecordingMuxer(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, pfd.getFileDescriptor(), fileVideo.getAbsolutePath(),
                                        fileAudio.getAbsolutePath()).mux();
                            } catch (IOException e) {
                                e.printStackTrace();
                                result = false;
                            } finally {
                                if (pfd != null) {
                                    try {
                                        pfd.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // These calls sit in finally, so the temp files are deleted
                                // whether muxing worked or not.
                                deleteFile(fileVideo);
                                deleteFile(fileAudio);
                            }
                            // Now read the result on the main thread
                            boolean finalResult = result;
                            handler.post(() -> {
                                if (finalResult) {
                                    updateSaveFileSuccess(tempFilePathExport);
                                } else {
                                    updateStateCancelOrFailedCreateFile(true);
                                }
                            });
                        });
                        // The one task runs to its end; then the thread is let go.
                        executor.shutdown();
                    } else {
                        Klog.d("kkkkk save android 30  MIC || NONE");

                        // Without internal audio there is nothing to mux. The temp video is copied
                        // into the entry and then deleted.
                        if (AppUtils.copyFile(this, mUri, fileVideo)) {
                            Klog.d("kkkkk save android 30  MIC || NONE      SUCCESSSSS");
                            updateSaveFileSuccess(tempFilePathExport);
                        } else {
                            Klog.d("kkkkk save android 30  MIC || NONE      FAILLLLLLL");
                            updateStateCancelOrFailedCreateFile(true);
                        }
                        deleteFile(fileVideo);
                    }
                } else {
                    Klog.d("kkkkk save android < 30  STARTTT");

                    if (mAudio == ScreenRecordingAudioSource.INTERNAL) {
                        Klog.d("kkkkk save android < 30  INTERNAL");
                        File fileAudio = new File(mListAudioRecord.get(0));

                        // mux on a background thread
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());

                        executor.execute(() -> {
                            boolean result = true;
                            try {
                                new ScreenRecordingMuxer(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, tempFilePathExport, fileVideo.getAbsolutePath(), fileAudio.getAbsolutePath()).mux();
                            } catch (IOException e) {
                                e.printStackTrace();
                                result = false;
                            }
                            // report the result on the main thread
                            if (result) {
                                Klog.d("kkkkk save android < 30 INTERNAL    SUCCESSSSS");
                                handler.post(() -> updateSaveFileSuccess(tempFilePathExport));
                            } else {
                                Klog.d("kkkkk save android < 30 INTERNAL    FAILLLLLLL");
                                handler.post(() -> updateStateCancelOrFailedCreateFile(true));
                            }
                        });
                        // The one task runs to its end; then the thread is let go.
                        executor.shutdown();
                    } else {
                        Klog.d("kkkkk save android < 30  MIC | NONE");
                        // renameTo moves the temp video to the export path. When it returns false,
                        // the failure path runs.
                        if (fileVideo.renameTo(new File(tempFilePathExport))) {
                            updateSaveFileSuccess(tempFilePathExport);
                        } else {
                            updateStateCancelOrFailedCreateFile(true);
                        }
                    }
                }
            } else {
                Klog.d("kkkkk   go to save MULTI file");
                logListRecord(mListRecord);
                logListRecord(mListAudioRecord);

                // (1) merge video
                File tempFileTxt = new File(AppUtils.getAppTempFolder(getApplicationContext()), "video.txt");
                // FFmpeg list file with one "file '<path>'" line per segment, in recording order.
                // It is deleted first so the lines start from an empty file.
                tempFileTxt.delete();
                for (String output : mListRecord) {
                    SelectVideoFragment.appendVideoLog(getApplicationContext(), String.format("file '%s'", output));
                }
                File mTxtListVideo = new File(AppUtils.getAppTempFolder(getApplicationContext()), "video.txt");
                // path of video after merge
                File tempFileMergeVideo = new File(AppUtils.getAppTempFolder(getApplicationContext()) + File.separator + "tempvideo.mp4");
                if (tempFileMergeVideo.exists()) tempFileMergeVideo.delete();
                // The merged video goes to tempvideo.mp4, which is deleted beforehand so an
                // earlier run's file cannot be mistaken for this one.
                String[] commandMergeVideo = CommandFFmpegUtil.getMergeCommand(mTxtListVideo.getAbsolutePath(), tempFileMergeVideo.getAbsolutePath());

                // Now execute this command
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {

                            Klog.d("kkkkk   save video with NOE || MIC  " + output);
                            if (mAudio == ScreenRecordingAudioSource.NONE || mAudio == ScreenRecordingAudioSource.MIC) {
                                // no sound or sound from mic
                                Klog.d("kkkkk   save video with NOE || MIC");
                                if (AppUtils.fromAndroidR()) {
                                    // Android 11+

                                    if (AppUtils.copyFile(RecordService.this, mUri, tempFileMergeVideo)) {
                                        updateSaveFileSuccess(tempFilePathExport);
                                    } else {
                                        updateStateCancelOrFailedCreateFile(true);
                                    }
                                    deleteFile(tempFileMergeVideo);
                                } else {
                                    if (tempFileMergeVideo.renameTo(new File(tempFilePathExport))) {
                                        updateSaveFileSuccess(tempFilePathExport);
                                    } else {
                                        updateStateCancelOrFailedCreateFile(true);
                                    }
                                }
                            } else {
                                Klog.d("kkkkk   save video with INTERNAL");
                                // With internal audio, the audio segments are merged next and then
                                // muxed with the merged video.
                                saveInternalAudio(tempFileMergeVideo, tempFilePathExport);
                            }
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            // A cancelled merge ends without a toast; any other failure shows one.
                            deleteFile(tempFileMergeVideo);
                            updateStateCancelOrFailedCreateFile(false);
                        } else {
                            Klog.d("kkkkk   save video with INTERNAL");
                            if (tempFileMergeVideo.exists()) {
                                tempFileMergeVideo.delete();
                            }
                            updateStateCancelOrFailedCreateFile(true);
                        }
                    }
                }, commandMergeVideo);
            }
        }
    }

    /**
     * Second FFmpeg stage for internal audio. The audio segments are listed in audio.txt and
     * merged into tempaudio.aac. On success, the merged video and audio are muxed on a one-thread
     * executor into the MediaStore entry on Android 11+, or into the export path below that. Every
     * outcome deletes the merged temp files and ends in updateSaveFileSuccess or
     * updateStateCancelOrFailedCreateFile.
     */
    private void saveInternalAudio(File tempFileMergeVideo, String tempFilePathExport) {
        File mTxtListAudios = new File(AppUtils.getAppTempFolder(getApplicationContext()), "audio.txt");
        if (mTxtListAudios.exists()) {
            mTxtListAudios.delete();
        }
        for (String output : mListAudioRecord) {
            AppUtils.appendLogMerge(getApplicationContext(), String.format("file '%s'", output), "audio.txt");
        }

        // path of audio after merge
        File tempFileMergeAudio = new File(AppUtils.getAppTempFolder(getApplicationContext()) + File.separator + "tempaudio.aac");

        if (tempFileMergeAudio.exists()) {
            tempFileMergeAudio.delete();
        }

        String[] commandMergeAudio = CommandFFmpegUtil.getMergeCommand(mTxtListAudios.getAbsolutePath(), tempFileMergeAudio.getAbsolutePath());

        executeAsync(new SingleExecuteCallback() {
            @Override
            public void apply(int code, String output) {
                if (code == Config.RETURN_CODE_SUCCESS) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(() -> {
                        ParcelFileDescriptor pfd = null;
                        if (AppUtils.fromAndroidR()) {
                            try {
                                pfd = getApplicationContext().getContentResolver().openFileDescriptor(mUri, "w");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        boolean isSuccess = false;

                        // Without a descriptor on Android 11+ there is nowhere to write, so the
                        // temp files are deleted and the failure is posted.
                        if (AppUtils.fromAndroidR() && pfd == null) {
                            deleteFile(tempFileMergeVideo);
                            deleteFile(tempFileMergeAudio);
                            handler.post(() -> updateStateCancelOrFailedCreateFile(true));
                            return;
                        }
                        // Now we're ready to mux the resulting files

                        try {
                            if (AppUtils.fromAndroidR()) {
                                new ScreenRecordingMuxer(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, pfd.getFileDescriptor(), tempFileMergeVideo.getAbsolutePath(), tempFileMergeAudio.getAbsolutePath()).mux();
                            } else {
                                new ScreenRecordingMuxer(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, tempFilePathExport, tempFileMergeVideo.getAbsolutePath(), tempFileMergeAudio.getAbsolutePath()).mux();
                            }
                            isSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // delete temp file, and close the descriptor as the single-segment
                            // export does
                            deleteFile(tempFileMergeVideo);
                            deleteFile(tempFileMergeAudio);
                            if (pfd != null) {
                                try {
                                    pfd.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (isSuccess) {
                            handler.post(() -> {
                                updateSaveFileSuccess(tempFilePathExport);
                                clearLastData();
                            });
                        } else {
                            deleteFile(tempFileMergeVideo);
                            deleteFile(tempFileMergeAudio);
                            handler.post(() -> updateStateCancelOrFailedCreateFile(true));
                        }
                    });
                    // The one task runs to its end; then the thread is let go.
                    executor.shutdown();
                } else if (code == Config.RETURN_CODE_CANCEL) {
                    deleteFile(tempFileMergeVideo);
                    deleteFile(tempFileMergeAudio);
                    deleteFile(new File(tempFilePathExport));
                    updateStateCancelOrFailedCreateFile(false);
                } else {
                    // This FFmpeg message means the merged audio had no stream. The video is then
                    // saved on its own instead of failing the whole export.
                    if (output.contains("Output file #0 does not contain any stream")) {
                        // On Android 11 and later the video is copied to mUri; before, mUri is not
                        // set and the video is moved to the export path, as without internal audio.
                        boolean moved = AppUtils.fromAndroidR() ? AppUtils.copyFile(RecordService.this, mUri, tempFileMergeVideo)
                                : tempFileMergeVideo.renameTo(new File(tempFilePathExport));
                        if (moved) {
                            updateSaveFileSuccess(tempFilePathExport);
                            clearLastData();
                            deleteFile(tempFileMergeVideo);
                            deleteFile(tempFileMergeAudio);
                        } else {
                            deleteFile(tempFileMergeVideo);
                            deleteFile(tempFileMergeAudio);
                            deleteFile(new File(tempFilePathExport));
                            updateStateCancelOrFailedCreateFile(true);
                        }
                        Klog.d("cccccc  save file after record INTERNAL has no audio");
                        Klog.d("cccccc  moved=" + moved);

                    } else {
                        deleteFile(tempFileMergeVideo);
                        deleteFile(tempFileMergeAudio);
                        deleteFile(new File(tempFilePathExport));
                        updateStateCancelOrFailedCreateFile(true);
                    }
                }
            }
        }, commandMergeAudio);
    }

    /**
     * Deletes the file if it exists. The result of delete is not checked.
     */
    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Logs each index and path of a segment list before a multi-segment export.
     */
    public void logListRecord(List<String> list) {
        Klog.d("------- record temp START --------");
        for (int i = 0; i < list.size(); i++) {
            Klog.d("record path i=" + i + "      path=" + list.get(i));
        }
        Klog.d("------- record temp ENDD --------");
    }

    /**
     * Switches the notification between recording and idle. Recording hides visible_view, shows
     * the stop group and sets the button to pause while playing, or to play and continue while
     * paused. The same ID is notified again so the change shows. Returns silently before
     * showNotification has run.
     */
    public void updateNotification(boolean isRecording, boolean isPlaying) {
        if (mRemoteView == null || mNotificationManager == null) {
            return;
        }

        if (isRecording) {
            mRemoteView.setViewVisibility(R.id.visible_view, View.INVISIBLE);
            mRemoteView.setViewVisibility(R.id.view_stop_record, View.VISIBLE);
            mRemoteView.setImageViewResource(R.id.btn_play_pause, (isPlaying) ? R.drawable.ic_pause_new : R.drawable.ic_play_new);
            mRemoteView.setTextViewText(R.id.tv_play_pause, (isPlaying) ? getString(R.string.pause) : getString(R.string.countinue));
            mNotificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, mNotification);
        } else {
            mRemoteView.setViewVisibility(R.id.visible_view, View.VISIBLE);
            mRemoteView.setViewVisibility(R.id.view_stop_record, View.INVISIBLE);
            mNotificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, mNotification);
        }
    }

    /**
     * Returns true only when a new projection was made from the saved intent; the old projection
     * of the same kind is stopped first. With no saved intent, or when making one throws a
     * RuntimeException, ProjectionActivity is started with the kind and the resume flag, and false
     * is returned so the caller does not go on.
     */
    private boolean intentRequestProjection(boolean isRecord, boolean isResumeRecord) {
        // Collapses the notification shade, since the request may come from it.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        try {
            if (isRecord) { // Record Screen
                this.mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (this.mediaProjection != null) {
                    this.mediaProjection.stop();
                    this.mediaProjection = null;
                }
                if (mIntentMediaProjection != null) {
                    this.mediaProjection = this.mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mIntentMediaProjection);
                    return true;
                }
            } else {
                this.mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (this.mediaProjectionCapture != null) {
                    this.mediaProjectionCapture.stop();
                    this.mediaProjectionCapture = null;
                }
                if (mIntentMediaProjection != null) {
                    this.mediaProjectionCapture = this.mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mIntentMediaProjection);
                    return true;
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }

        // NEW_TASK is needed to start an activity from a service. MULTIPLE_TASK lets
        // ProjectionActivity open as a task of its own.
        Intent intent = new Intent(this, ProjectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("action_request_record", isRecord);
        intent.putExtra("extra_is_resume_record", isResumeRecord);
        startActivity(intent);
        return false;
    }

    public void addBrushView() {
    }
}
