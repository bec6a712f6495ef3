/*
 * Checks the two-thumb range bar on a 1000 by 60 pixel layout. Each test feeds it synthetic touch
 * events and reads the selected pair from its change listener.
 */
package com.dradanex.screenrecorder.custom;

import static org.junit.Assert.assertArrayEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * The bar's value type is Integer, so the listener is given whole numbers.
     */
    private RangeSeekBar<Integer> bar;
    /**
     * reported is null until the listener fires, and each call replaces it with the latest pair.
     */
    private int[] reported;

    @Before
    public void setUp() {
        bar = new RangeSeekBar<>(RuntimeEnvironment.getApplication(), null);
        // The bar is measured and laid out by hand, because no window does it for a view made in a
        // test.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        // The range 0 to 1000 matches the 1000 pixel width, so a touch's x stands roughly for the
        // value there.
        bar.setRangeValues(0, 1000);
        bar.setOnRangeSeekBarChangeListener((b, min, max) -> reported = new int[]{min, max});
    }

    /**
     * A drag is three events on one time base: the down at fromX, one move halfway, and the up at
     * toX ten milliseconds later. All three are at y 30, the bar's middle.
     */
    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    /** Dragging the left thumb to the middle reports the new part when the finger lifts. */
    @Test
    public void dragReportsTheSelectedPart() {
        drag(0, 500);
        // Dragging from 0 to 500 moves the min to 500, while the max stays at 1000.
        assertArrayEquals(new int[]{500, 1000}, reported);
    }

    /** A min set above the max stops at the max, and a thumb dragged past the other stops there. */
    @Test
    public void minNeverPassesMax() {
        bar.setSelectedMaxValue(400);
        bar.setSelectedMinValue(700);
        drag(1000, 1000);
        // The min of 700 was stopped at the max of 400. The drag at the right end only makes the
        // bar report, and its release leaves the max at 1000.
        assertArrayEquals(new int[]{400, 1000}, reported);

        bar.setSelectedMinValue(300);
        bar.setSelectedMaxValue(600);
        drag(1000, 0);
        // Dragged from the right end to 0, the max thumb stops at the min of 300, so both ends
        // report 300.
        assertArrayEquals(new int[]{300, 300}, reported);
    }
}
