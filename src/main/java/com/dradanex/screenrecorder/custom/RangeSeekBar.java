package com.dradanex.screenrecorder.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradanex.screenrecorder.R;

/**
 * A bar with two thumbs selecting a part [min, max] of a range, e.g. the part of a music track to
 * keep (in ms). Values are kept as doubles and handed out in the number type of the range. The
 * selected min never passes the selected max. The listener hears about a drag once, when the
 * finger is lifted, so callers can seek and warn without doing it on every move.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mLineHeight;
    private final int mSelectedColor;
    /** Gives the number type of the values handed to the listener. */
    private Number mNumberType = 0;
    private double mAbsoluteMin = 0;
    private double mAbsoluteMax = 100;
    private double mSelectedMin = 0;
    private double mSelectedMax = 100;
    private boolean mDragging = false;
    private boolean mDraggingMin = false;
    private OnRangeSeekBarChangeListener<T> mListener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 10 dp, e.g. 30 px at density 3. It is also the inset at each end of the track, so a
        // thumb at either end is drawn whole.
        mThumbRadius = 10 * density;
        mLineHeight = 4 * density;
        mSelectedColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    /**
     * A new range selects all of it.
     */
    public void setRangeValues(T minValue, T maxValue) {
        // Only minValue sets the number type; maxValue is read only as a double.
        mNumberType = minValue;
        mAbsoluteMin = minValue.doubleValue();
        mAbsoluteMax = maxValue.doubleValue();
        mSelectedMin = mAbsoluteMin;
        mSelectedMax = mAbsoluteMax;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Clamped to [absolute min, selected max], so it never passes the max thumb.
        mSelectedMin = Math.max(mAbsoluteMin, Math.min(value.doubleValue(), mSelectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamped to [selected min, absolute max].
        mSelectedMax = Math.min(mAbsoluteMax, Math.max(value.doubleValue(), mSelectedMin));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        // Long and Integer round to the nearest whole value, e.g. 1234.6 gives 1235. Any type not
        // listed comes back as an Integer.
        if (mNumberType instanceof Long) return (T) Long.valueOf(Math.round(value));
        if (mNumberType instanceof Float) return (T) Float.valueOf((float) value);
        if (mNumberType instanceof Double) return (T) Double.valueOf(value);
        return (T) Integer.valueOf((int) Math.round(value));
    }

    private float valueToX(double value) {
        double span = mAbsoluteMax - mAbsoluteMin;
        // A range with zero span puts both thumbs at the left end, which avoids dividing by zero.
        double ratio = span == 0 ? 0 : (value - mAbsoluteMin) / span;
        return (float) (mThumbRadius + ratio * (getWidth() - 2 * mThumbRadius));
    }

    private double xToValue(float x) {
        // Inverse of valueToX. E.g. width 200 and radius 10: x = 100 gives (100 - 10) / 180 = 0.5.
        // Touches past either end clamp to the range bounds.
        double ratio = (x - mThumbRadius) / (getWidth() - 2 * mThumbRadius);
        ratio = Math.max(0, Math.min(1, ratio));
        return mAbsoluteMin + ratio * (mAbsoluteMax - mAbsoluteMin);
    }

    private void moveThumb(float x) {
        double value = xToValue(x);
        if (mDraggingMin) {
            // Each thumb stops at the other one, so min <= max holds during a drag.
            mSelectedMin = Math.min(value, mSelectedMax);
        } else {
            mSelectedMax = Math.max(value, mSelectedMin);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger. When both sit on one spot, a touch on its
                // left moves the min and a touch on its right moves the max, so they can part.
                float minX = valueToX(mSelectedMin);
                float maxX = valueToX(mSelectedMax);
                // When the two distances are equal, the max thumb is the one taken.
                mDraggingMin = minX == maxX ? x < minX : Math.abs(x - minX) < Math.abs(x - maxX);
                mDragging = true;
                // The chosen thumb jumps to the finger on the touch itself, not just on the first
                // move.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancel keeps the position from the last move. Only an up moves the thumb
                    // once more. Either one still notifies the listener.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) moveThumb(x);
                    mDragging = false;
                    if (mListener != null) {
                        // This is the only place the listener is called. The setters and
                        // setRangeValues do not call it.
                        mListener.onRangeSeekBarValuesChanged(this, toValue(mSelectedMin), toValue(mSelectedMax));
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200 dp wide and one thumb diameter high, within what the parent allows.
        int width = resolveSize((int) (200 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height = resolveSize((int) (2 * mThumbRadius), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(mThumbRadius, centerY - mLineHeight / 2, getWidth() - mThumbRadius,
                centerY + mLineHeight / 2, mPaint);
        mPaint.setColor(mSelectedColor);
        // Drawn over the grey track, between the two thumbs.
        canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);
        canvas.drawCircle(minX, centerY, mThumbRadius, mPaint);
        canvas.drawCircle(maxX, centerY, mThumbRadius, mPaint);
    }
}
