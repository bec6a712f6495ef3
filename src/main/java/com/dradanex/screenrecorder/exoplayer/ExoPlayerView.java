package com.dradanex.screenrecorder.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * ExoPlayer's PlayerView for the app's layouts. The editor screens only want to know whether the
 * controller is shown, so its visibility is reported as a boolean instead of a View constant.
 */
public class ExoPlayerView extends PlayerView {

    public interface OnControllerVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnControllerVisibilityListener(OnControllerVisibilityListener listener) {
        setControllerVisibilityListener(visibility -> listener.onVisibilityChanged(visibility == View.VISIBLE));
    }
}
