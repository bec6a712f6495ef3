/*
 * Rounds the corners of an ImageView by clipping the canvas to a rounded rectangle the size of the
 * view before the normal image drawing runs, so everything the superclass draws is cut to that
 * shape.
 */
package com.dradanex.screenrecorder.custom.indicators.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CustomRoundImage extends ImageView {

    private Path path;
    /**
     * Corner radius in canvas units, used for both the x and the y radius, so each corner is a
     * circular arc.
     */
    private float radius = 15.0f;
    private Paint paint;
    private RectF   rect = new RectF();

    public CustomRoundImage(Context context) {
        super(context);
        init();
    }

    public CustomRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping must come before super.onDraw; if it came after, the image would already be
        // drawn with square corners.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
