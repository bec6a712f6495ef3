package com.dradanex.screenrecorder.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Holds one ExoPlayer per screen, keyed by an int the screen chooses. A key keeps its player until
 * the screen releases it, so two screens never share or release each other's player.
 */
public class ExoPlayerManager {

    private static ExoPlayerManager sInstance;

    private final SparseArray<SimpleExoPlayer> mPlayers = new SparseArray<>();

    private ExoPlayerManager() {
    }

    public static synchronized ExoPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExoPlayerManager();
        }
        return sInstance;
    }

    /**
     * The app only plays its own files, so a progressive source over the default (file and
     * content) data sources is enough.
     */
    public static MediaSource setUpMediaSource(Context context, Uri uri) {
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context))
                .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Creates the player for this key, or reuses the one it already has, shows it in the view and
     * prepares the source. resizeMode is one of AspectRatioFrameLayout's RESIZE_MODE_* values.
     */
    public SimpleExoPlayer prepareExoPlayer(int key, Context context, ExoPlayerView playerView,
                                            int resizeMode, boolean playWhenReady,
                                            long startPositionMs, MediaSource mediaSource) {
        SimpleExoPlayer player = mPlayers.get(key);
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
            mPlayers.put(key, player);
        }
        playerView.setResizeMode(resizeMode);
        playerView.setPlayer(player);
        player.setMediaSource(mediaSource, startPositionMs);
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
        return player;
    }

    public void setPlaybackParameters(int key, float speed, float pitch) {
        SimpleExoPlayer player = mPlayers.get(key);
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    public void stopPlayerFor(int key) {
        SimpleExoPlayer player = mPlayers.get(key);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Frees the decoders of this key's player; the next prepareExoPlayer for the key makes a new
     * one.
     */
    public void releaseExoPlayer(int key) {
        SimpleExoPlayer player = mPlayers.get(key);
        if (player != null) {
            player.release();
            mPlayers.remove(key);
        }
    }
}
