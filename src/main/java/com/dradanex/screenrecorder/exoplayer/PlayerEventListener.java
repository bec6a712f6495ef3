package com.dradanex.screenrecorder.exoplayer;

import com.dradanex.screenrecorder.utils.Klog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Base listener for one player. Screens override the callbacks they need and call super for the
 * shared part: a failed player is stopped, so it does not keep its decoders while the screen
 * handles the error.
 */
public class PlayerEventListener implements Player.EventListener {

    protected final SimpleExoPlayer player;

    public PlayerEventListener(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Klog.d("PlayerEventListener", "player error: " + error.getMessage());
        player.stop();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Klog.d("PlayerEventListener", "state=" + playbackState + " playWhenReady=" + playWhenReady);
    }
}
