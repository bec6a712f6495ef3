// Stand-in for BetterVideoPlayer (com.halilibo.bettervideoplayer), which no registry serves: a
// FrameLayout that plays a Uri in a plain android.widget.VideoView; no toolbar, no custom controls.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private BetterVideoCallback callback;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            if (callback != null) {
                callback.onPrepared(this);
            }
            videoView.start();
            if (callback != null) {
                callback.onStarted(this);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompletion(this);
            }
        });
        // Returning true stops VideoView from showing its own error dialog.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) {
                callback.onError(this, new Exception("Playback failed (what=" + what + ", extra=" + extra + ")"));
            }
            return true;
        });
    }

    /**
     * Only prepare, start, pause, completion and error events reach the callback; the real player
     * also reports buffering and control toggles.
     */
    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    /** Playback starts by itself once the video is prepared. */
    public void setSource(Uri source) {
        if (callback != null) {
            callback.onPreparing(this);
        }
        videoView.setVideoURI(source);
    }

    /** There is no toolbar in the stand-in. */
    public void showToolbar() {
    }

    public void pause() {
        videoView.pause();
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    /** Drops the source and its media player. */
    public void reset() {
        videoView.stopPlayback();
    }

    /** Frees the media player; no callbacks are sent afterwards. */
    public void release() {
        videoView.stopPlayback();
        callback = null;
    }
}
