/*
 * Draws a video trimming timeline: a row of thumbnails with two draggable handles that mark a
 * selected range, a playhead, time labels and an optional speed label. Positions are kept as
 * fractions of mVideoDuration (0 to 1) and turned into pixels on a track that is inset by
 * DEFAULT_TOUCH_TO_SEEK dp on each side. setVideoPath opens the retriever and reads the duration.
 * When nothing is loaded and no task is pending, onDraw starts reloadFrames(0), which decodes one
 * thumbnail per AsyncTask and chains to the next from onPostExecute. onTouchEvent moves the
 * handles or the playhead and reports through IVideoTimelineCallback. destroy and clearFrames
 * recycle the bitmaps and cancel the pending task.
 */
package com.dradanex.screenrecorder.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.service.RecordService;
import com.dradanex.screenrecorder.utils.CommonUtils;

import java.util.ArrayList;

public class VideoTimelineView extends View {

    /**
     * Static, so it is one lock shared by every instance. It guards the retriever: a thumbnail
     * task holds it while it decodes a frame, and destroy() and setVideoPath() while they release
     * the retriever, so it is never released under a decode.
     */
    private static final Object sync = new Object();
    /**
     * Width in dp of the grip bar drawn inside each handle.
     */
    private static final int DEFAULT_WIDTH_X = 4;
    /**
     * Margin in dp on each side of the track. It is also the width of each handle body and the
     * reach of the touch zones, so the track width is the measured width minus twice this value.
     */
    private static final int DEFAULT_TOUCH_TO_SEEK = 16;
    private Context context;
    private Paint paintSpeed;
    private Paint timePaint;
    private Paint textPaint;
    /**
     * Length in ms. It keeps this default until setVideoPath reads the real value, and every
     * fraction in the view is multiplied by it.
     */
    private long mVideoDuration = 10000L;
    private float progressLeft = 0;
    private float progressRight = 1;
    /**
     * Time in ms between two thumbnails. It is set by reloadFrames(0) as the duration divided by
     * framesToLoad.
     */
    private long frameTimeOffset = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int framesToLoad = 0;
    /**
     * Index counted from the end of listPtsVideo. The default 8 maps to listPtsVideo[0], shown as
     * "2.0x", and 0 maps to "0.5x". It must stay within 0..8, or the lookup in onDraw goes out of
     * bounds.
     */
    private int mPositionSpeed = 8;
    private float[] listPtsVideo = {2.0f, 1.75f, 1.5f, 1.25f, 1.0f, 0.875f, 0.75f, 0.625f, 0.5f};
    private Rect rectStart, rectEnd;
    /**
     * Height reserved above the strip for the time labels; the strip starts at rectYTop, which
     * equals this value.
     */
    private int textHeight;
    private int rectYTop, rectYBottom;
    private Paint paint;
    private Paint paint2;
    private Paint paintNoneSelect;
    private Paint paintSelect;

    private boolean pressedLeft = false;
    private boolean pressedRight = false;
    /**
     * Distance between the finger and the handle at press time. It is subtracted during moves so
     * the handle does not jump to the finger.
     */
    private float pressDx = 0;
    private MediaMetadataRetriever mediaMetadataRetriever = null;
    private IVideoTimelineCallback iVideoTimelineCallback = null;
    /**
     * Thumbnails in load order; index i is drawn at i * frameWidth after the margin. A failed
     * decode adds a null, which keeps the later slots in place.
     */
    private ArrayList<Bitmap> frames = new ArrayList<>();
    /**
     * Task for the thumbnail now being decoded, or null when the chain has finished or was
     * cancelled. Together with frames it decides whether onDraw starts a reload.
     */
    private AsyncTask<Integer, Integer, Bitmap> currentTask = null;

    /**
     * onDraw recomputes this from mCurrentDuration, so a value set only through setCurrentProgress
     * lasts until the next draw.
     */
    private float mCurrentProgress;
    private long mCurrentDuration = 1000L;
    /**
     * True while a gesture scrubs the playhead, false while a handle is being dragged. It also
     * decides whether the playhead is drawn, unless alwaysShowProgress is set.
     */
    private boolean showProgress;
    private boolean alwaysShowProgress = false;
    private boolean showSpeed = false;

    public VideoTimelineView(Context context) {
        super(context);
        showProgress = true;
        // Both paints must exist before init, because init configures them.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        init(context);
    }

    /**
     * Same as setCurrentSpeed but without a redraw.
     */
    public void setIndexSpeed(int position) {
        this.mPositionSpeed = position;
    }

    public void setCurrentSpeed(int position) {
        this.mPositionSpeed = position;
        invalidate();
    }

    public void setShowSpeed(boolean show) {
        this.showSpeed = show;

    }

    public void setAlwaysShowProgress(boolean alwaysShowProgress) {
        this.alwaysShowProgress = alwaysShowProgress;
    }

    public interface IVideoTimelineCallback {
        void onCurrentProgressChanged(long currentTime);

        void onProgressChanged(boolean pressLeft, long timeChange);
    }

    public long getmVideoDuration() {
        return mVideoDuration;
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        showProgress = true;
        init(context);
    }

    public VideoTimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        showProgress = true;
        init(context);
    }

    /**
     * Builds the paints and fixes the strip's vertical bounds: the strip runs from textHeight to
     * textHeight plus 40sdp.
     */
    private void init(Context context) {
        this.context = context;
        rectStart = new Rect();
        rectEnd = new Rect();
        paintNoneSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNoneSelect.setColor(getResources().getColor(R.color.color_none_select));
        paintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelect.setColor(getResources().getColor(android.R.color.white));
        paintSpeed = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSpeed.setColor(getResources().getColor(R.color.high_light));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(getResources().getColor(android.R.color.white));

        textPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._10ssp));

        timePaint.setColor(Color.WHITE);
        timePaint.setAntiAlias(true);
        timePaint.setTypeface(Typeface.DEFAULT_BOLD);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._10ssp));
        // Label area is one text size plus 10 dp of spacing.
        textHeight = getResources().getDimensionPixelSize(R.dimen._10ssp) +
                CommonUtils.dpToPx(getContext(), 10);
        rectYTop = textHeight;
        rectYBottom = rectYTop + getResources().getDimensionPixelOffset(R.dimen._40sdp);
    }

    public long getRightSelectedDuration() {
        // Example: with progressRight 0.5 and a 60000 ms video, this returns 30000.
        return (long) (progressRight * mVideoDuration);
    }

    public long getLeftSelectedDuration() {
        return (long) (progressLeft * mVideoDuration);
    }

    public long getCurrentDuration() {
        return (long) (mCurrentProgress * mVideoDuration);
    }

    public float getLeftProgress() {
        return progressLeft;
    }

    public float getRightProgress() {
        return progressRight;
    }

    /**
     * Unlike resetSelect, this neither notifies the callback nor redraws.
     */
    public void resetProgress() {
        progressLeft = 0;
        progressRight = 1;
    }

    public void setProgressSelected(float left, float right) {
        progressLeft = left;
        progressRight = right;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the strip bottom plus one text size of bottom padding. It is capped by the
        // parent's size unless the spec is UNSPECIFIED; the width is kept from super.
        int height = rectYBottom + getResources().getDimensionPixelSize(R.dimen._10ssp);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (ev == null) {
            return false;
        }
        // Track width in pixels. Example: a 1000 px view with 16 dp = 48 px gives 904, and
        // progressLeft 0.25 puts startX at 226 + 48 = 274.
        int width = getMeasuredWidth() - CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK * 2);
        int startX = (int) (width * progressLeft) + CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
        int endX = (int) (width * progressRight) + CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
        float x = ev.getX();
        float y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int extra = CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
            // Left zone reaches a full margin outward over the handle body, but only a quarter
            // margin into the selection. It is tested first, so where the two zones overlap the
            // left handle wins.
            if (startX - extra <= x && x <= startX + extra / 4f && y >= 0 && y <= getMeasuredHeight()) {
                showProgress = false;
                pressedLeft = true;

                pressDx = (int) (x - startX);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }

            if (endX - extra / 4f <= x && x <= endX + extra && y >= 0 && y <= getMeasuredHeight()) {
                showProgress = false;
                pressedRight = true;

                pressDx = (int) (x - endX);
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
            // A press anywhere else switches to playhead scrubbing.
            showProgress = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedLeft) {
                pressedLeft = false;
                return true;
            }
            if (pressedRight) {
                pressedRight = false;
                return true;
            }
            if (showProgress) {//Nếu show progress => Nếu nhả ra thì đi vào if này
                //do nothing
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (pressedLeft) {
                // Clamped between the track start and the right handle, so the handles cannot
                // cross.
                int xMax = (int) (ev.getX() - pressDx);
                if (xMax < CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK)) {
                    xMax = CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
                } else if (xMax > endX) {
                    xMax = endX;
                }
                float ratio = (xMax - CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK)) / (float) width;
                // Keeps at least about one second selected: if the gap falls under 1000 ms, left
                // is placed 1100 ms before right. Example: 10000 ms video, right at 5000 ms, ratio
                // 0.45 gives a 500 ms gap, so left becomes (5000 - 1100) / 10000 = 0.39.
                if ((long) (progressRight * mVideoDuration) - ratio * mVideoDuration < 1000) {
                    progressLeft = ((long) (progressRight * mVideoDuration) - 1100) * 1.0f / mVideoDuration;
                } else {
                    progressLeft = ratio;
                }
                if (iVideoTimelineCallback != null) {
                    iVideoTimelineCallback.onProgressChanged(true, (long) (progressLeft * mVideoDuration));
                }
                invalidate();
                return true;
            }
            if (pressedRight) {
                // Clamped between the left handle and the track end.
                int xMax = (int) (ev.getX() - pressDx);
                if (xMax < startX) {
                    xMax = startX;
                } else if (xMax > CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK) + width) {
                    xMax = width + CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
                }
                float ratio = (xMax - CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK)) / (float) width;
                long leftTime = (long) (progressLeft * mVideoDuration);
                // Mirror of the left rule: a gap under 1000 ms puts right 1100 ms after the left
                // time.
                if (ratio * mVideoDuration - leftTime < 1000) {
                    progressRight = (leftTime + 1100) * 1.0f / mVideoDuration;
                } else {
                    progressRight = ratio;
                }
                if (iVideoTimelineCallback != null) {
                    iVideoTimelineCallback.onProgressChanged(false, (long) (progressRight * mVideoDuration));
                }
                invalidate();
                return true;
            }
            if (showProgress) {
                // Scrubbing follows the finger only inside the selection, unless the speed view is
                // shown. Outside it, the playhead snaps to the left handle and no callback fires.
                if (showSpeed || x > startX && x < endX) {
                    // The track starts after the left margin, as onDraw places the playhead.
                    float ratio = (ev.getX() - CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK)) / (float) width;
                    // The fraction is clamped to 0..1 because the finger may be in the margins.
                    mCurrentProgress = ratio;
                    if (mCurrentProgress >= 1.0f) {
                        mCurrentProgress = 1f;
                    } else if (mCurrentProgress <= 0f) {
                        mCurrentProgress = 0;
                    }
                    // Must be updated as well, because onDraw derives mCurrentProgress from this
                    // duration.
                    mCurrentDuration = (long) (mCurrentProgress * mVideoDuration);
                    if (iVideoTimelineCallback != null) {
                        iVideoTimelineCallback.onCurrentProgressChanged(getCurrentDuration());
                    }
                } else {
                    mCurrentProgress = progressLeft;
                    mCurrentDuration = (long) (mCurrentProgress * mVideoDuration);
                }
                invalidate();
                return true;
            }
        }
        // Other actions and unmatched states are not consumed.
        return false;
    }

    /**
     * Unlike resetProgress, this reports both edges, the left edge with 0 and then the right edge
     * with the full duration, and redraws.
     */
    public void resetSelect() {
        progressLeft = 0;
        progressRight = 1;
        if (iVideoTimelineCallback != null) {
            iVideoTimelineCallback.onProgressChanged(true, (long) (progressLeft * mVideoDuration));
        }
        if (iVideoTimelineCallback != null) {
            iVideoTimelineCallback.onProgressChanged(false, (long) (progressRight * mVideoDuration));
        }
        invalidate();
    }

    public void setVideoPath(String path) {
        // The old retriever is released under the shared lock, so a thumbnail task in the middle
        // of getFrameAtTime finishes first.
        synchronized (VideoTimelineView.sync) {
            if (mediaMetadataRetriever != null) {
                try { mediaMetadataRetriever.release(); } catch (Exception ignored) { } // throws IOException from API 33
                mediaMetadataRetriever = null;
            }
        }
        mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // On any failure, including a missing duration that makes parseLong throw, the
            // exception is printed and mVideoDuration keeps its previous value. Frames already
            // loaded are left as they are.
            mediaMetadataRetriever.setDataSource(path);
            mVideoDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetProgress();
    }

    public void setOnProgressChangeListener(IVideoTimelineCallback progressChangeListener) {
        this.iVideoTimelineCallback = progressChangeListener;
    }

    /**
     * Decodes the thumbnail at index frameStart in the background; onPostExecute then starts the
     * next index. This way only one task runs at a time and frames fills in order.
     */
    private void reloadFrames(int frameStart) {

        if (mediaMetadataRetriever == null) {
            return;
        }
        // Geometry is computed only at the start of a chain. Tiles are 40sdp high, their count is
        // how many of that height fit across the track, and their width is rounded up so they
        // cover it. Example: 904 px track, 120 px height: 7 tiles, width ceil(129.1) = 130, and a
        // 10000 ms video gives a 1428 ms offset.
        if (frameStart == 0) {
            frameHeight = getResources().getDimensionPixelOffset(R.dimen._40sdp);
            framesToLoad = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 2 *
                    DEFAULT_TOUCH_TO_SEEK)) / frameHeight;
            frameWidth = (int) Math.ceil((getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 2 *
                    DEFAULT_TOUCH_TO_SEEK)) / (float) framesToLoad);
            frameTimeOffset = mVideoDuration / framesToLoad;
        }

        currentTask = new AsyncTask<Integer, Integer, Bitmap>() {

            private int frameNum = 0;

            @Override
            protected Bitmap doInBackground(Integer... objects) {
                frameNum = objects[0];
                if (isCancelled()) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    synchronized (VideoTimelineView.sync) {
                        // getFrameAtTime takes microseconds, hence the factor of 1000;
                        // OPTION_NEXT_SYNC picks the sync frame at or after that time. The lock is
                        // held only around the decode.
                        bitmap = mediaMetadataRetriever.getFrameAtTime(frameTimeOffset * frameNum * 1000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    if (bitmap != null) {
                        // Centre-crop: the larger scale makes the image cover the whole tile, and
                        // the overflow is split evenly through a negative left or top. Example: a
                        // 1920x1080 frame into 130x120 uses scale 0.111, giving 213x120 at left
                        // -41.
                        Bitmap result = Bitmap.createBitmap(frameWidth, frameHeight, bitmap.getConfig());
                        Canvas canvas = new Canvas(result);
                        float scaleX = frameWidth / (float) bitmap.getWidth();
                        float scaleY = frameHeight / (float) bitmap.getHeight();
                        float scale = scaleX > scaleY ? scaleX : scaleY;
                        int w = (int) (bitmap.getWidth() * scale);
                        int h = (int) (bitmap.getHeight() * scale);
                        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        int left = (frameWidth - w) / 2;
                        int top = (frameHeight - h) / 2;
                        Rect destRect = new Rect(left, top, left + w, top + h);
                        canvas.drawBitmap(bitmap, srcRect, destRect, null);
                        // Only the cropped copy is kept, so the full-size frame is freed at once.
                        bitmap.recycle();
                        bitmap = result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null when the decode returns nothing or throws.
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the UI thread. A cancelled task adds nothing and does not chain, which
                // stops loading after destroy or clearFrames.
                if (!isCancelled()) {
                    frames.add(bitmap);
                    invalidate();
                    if (frameNum < framesToLoad - 1) {
                        reloadFrames(frameNum + 1);
                    }
                }
            }
        };
        // Runs on the shared pool rather than the default serial executor.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, frameStart);
    }

    /**
     * Releases the retriever under the lock, then frees the thumbnails and cancels the chain. With
     * the retriever null, a later reload from onDraw returns at once.
     */
    public void destroy() {
        synchronized (VideoTimelineView.sync) {
            try {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                    mediaMetadataRetriever = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Bitmap b : frames) {
            if (b != null) {
                b.recycle();
            }
        }
        frames.clear();
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * Keeps the retriever. Since frames becomes empty and currentTask null, the invalidate makes
     * onDraw start a fresh load with geometry recomputed.
     */
    public void clearFrames() {
        for (Bitmap b : frames) {
            if (b != null) {
                b.recycle();
            }
        }
        frames.clear();
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        invalidate();
    }

    /**
     * Only stores the time in ms; unlike setCurrentDuration, it does not redraw.
     */
    public void getCurrentDuration(long startMillis) {
        mCurrentDuration = startMillis;
    }

    public void setCurrentProgress(float currentProgress) {
        this.mCurrentProgress = currentProgress;
        invalidate();
    }

    public void setCurrentDuration(long currentDuration) {
        this.mCurrentDuration = currentDuration;
        invalidate();
    }

    public void setShowProgress(boolean hasTracking) {
        this.showProgress = hasTracking;
        invalidate();
    }

    public float getCurrentProgress() {
        return mCurrentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 2500 ms into a 10000 ms video gives 0.25.
        mCurrentProgress = mCurrentDuration * 1.0f / mVideoDuration;

        int width = getMeasuredWidth() - CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK * 2);
        int startX = (int) (width * progressLeft) + CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
        int endX = (int) (width * progressRight) + CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);
        int progressX = (int) (width * mCurrentProgress) + CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK);

        int width_progress = CommonUtils.dpToPx(getContext(), 1);

        // Loading starts only when nothing is shown and no task is pending, so a chain in progress
        // is never started twice.
        if (!frames.isEmpty() || currentTask != null) {
            int offset = 0;
            for (Bitmap bitmap : frames) {
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, offset * frameWidth +
                            CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK), rectYTop, null);
                }
                offset++;
            }
        } else {
            reloadFrames(0);
        }

        // In speed mode the selection is filled with the highlight colour and labelled; otherwise
        // the parts of the strip outside the selection are dimmed.
        if (showSpeed) {
            canvas.drawRect(startX, rectYTop, endX, rectYBottom, paintSpeed);
            Typeface typeface = Typeface.DEFAULT_BOLD;

            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(getResources().getColor(android.R.color.white));
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(CommonUtils.dpToPx(getContext(), 14));

            Rect boundsMeasuteText = new Rect();

            String text = listPtsVideo[listPtsVideo.length - 1 - mPositionSpeed] + "x";
            // Shortened with an ellipsis to fit the selection width.
            CharSequence charSequence = TextUtils.ellipsize(text, textPaint, endX - startX, TextUtils.TruncateAt.END);
            textPaint.getTextBounds(text, 0, text.length(), boundsMeasuteText);

            int speedYTop = rectYBottom - rectYTop;
            // Horizontal centre is the middle of the selection shifted 8 dp left. The baseline is
            // the strip's vertical middle plus half the text height, which centres the text in the
            // strip.
            float centerX = (startX + endX - CommonUtils.dpToPx(getContext(), 16)) / 2f;
            float centerY = textHeight + (boundsMeasuteText.height() >> 1) +
                    (speedYTop >> 1);
            canvas.drawText(charSequence.toString(), centerX, centerY, textPaint);
        } else {
            canvas.drawRect(CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK), rectYTop,
                    startX, rectYBottom, paintNoneSelect);
            canvas.drawRect(endX, rectYTop, getMeasuredWidth() -
                            CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK - 2),
                    rectYBottom, paintNoneSelect);
        }

        // Playhead is a bar about 2 dp wide, centred on progressX.
        if (alwaysShowProgress || showProgress) {
            // Vẽ line progress
            canvas.drawRect(progressX - width_progress, rectYTop,
                    progressX + width_progress, rectYBottom, paintSelect);
        }

        // Left handle body fills the margin before startX, and the right one fills the margin
        // after endX, which is why the touch zones extend outward.
        canvas.drawRect(startX - CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK),
                rectYTop, startX, rectYBottom, paint);
        canvas.drawRect(endX, rectYTop, endX +
                        CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK),
                rectYBottom, paint);


        // Grip bar about 4 dp wide, centred in the left handle body (about startX - 10 dp to
        // startX - 6 dp), covering the middle half of the strip's height.
        canvas.drawRect(
                (startX - ((CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK) -
                        CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X)) / 2f)) -
                        CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X),
                rectYTop + ((rectYBottom - rectYTop) / 4f),
                (startX - ((CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK) -
                        CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X)) / 2f)) -
                        CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X) +
                        CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X),
                rectYTop + ((rectYBottom - rectYTop) / 4f) + ((rectYBottom - rectYTop) / 2f),
                paintSelect);


        // Same grip for the right handle, from about endX + 6 dp to endX + 10 dp.
        canvas.drawRect(
                endX + ((CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK) / 2f) -
                        (CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X)) / 2f),
                rectYTop + ((rectYBottom - rectYTop) / 4f),
                ((CommonUtils.dpToPx(getContext(), DEFAULT_TOUCH_TO_SEEK) / 2f) -
                        ((CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X)) / 2f)) +
                        endX + CommonUtils.dpToPx(getContext(), DEFAULT_WIDTH_X),
                rectYTop + ((rectYBottom - rectYTop) / 4f) + ((rectYBottom - rectYTop) / 2f),
                paintSelect);

        // Vẽ line border top
        canvas.drawRect(startX, rectYTop,
                endX, rectYTop + CommonUtils.dpToPx(getContext(), 2),
                paint);

        // Vẽ line border bottom
        canvas.drawRect(startX, rectYBottom - CommonUtils.dpToPx(getContext(), 2), endX,
                rectYBottom, paint);


        // Labels: the start time at the left edge, the end time at the right edge and the selected
        // length in the centre. Each baseline sits half a text size above textHeight.
        String startTime = RecordService.getDateFromMillisAuto((long) (progressLeft * mVideoDuration));
        timePaint.getTextBounds(startTime, 0, startTime.length(), rectStart);
        int startTextWidth = rectStart.width();

        String endTime = RecordService.getDateFromMillisAuto((long) (progressRight * mVideoDuration));
        timePaint.getTextBounds(endTime, 0, endTime.length(), rectEnd);
        int endTextWidth = rectEnd.width();

        // timePaint is centre-aligned, so placing x at half the text width puts the label's left
        // edge at 0.
        canvas.drawText(startTime, startTextWidth / 2f, textHeight - (timePaint.getTextSize() / 2), timePaint);

        canvas.drawText(endTime, getMeasuredWidth() - (endTextWidth / 2f), textHeight - (timePaint.getTextSize() / 2), timePaint);

        String rangeTime = RecordService.getDateFromMillisAuto((long) ((progressRight - progressLeft) * mVideoDuration));
        canvas.drawText(rangeTime, getWidth() / 2f, textHeight - (timePaint.getTextSize() / 2), timePaint);

    }

}
