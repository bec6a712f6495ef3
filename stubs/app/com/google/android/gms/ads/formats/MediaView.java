// Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.formats), which no registry
// serves: an empty FrameLayout; there is never ad media to show.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored, unlike the real MediaView, which scales its image by it.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
