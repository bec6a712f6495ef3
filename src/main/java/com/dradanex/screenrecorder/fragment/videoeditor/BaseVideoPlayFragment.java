/*
 * Base for video editor screens that load a video URI into a player held by ExoPlayerManager under
 * an integer key, start it paused at the subclass's start time, and drive a timeline from a
 * polling Runnable. initMedia must run before pausePlaying or the polling loop, since both
 * dereference exoPlayer. The player listener turns an ended state into a pause and reports play
 * state to subclasses. The Runnable reports the position every getDelayTime milliseconds and
 * pauses once it reaches getEndTime. Errors show a toast and go back, and onDestroy stops and
 * releases the keyed player.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerManager;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerView;
import com.dradanex.screenrecorder.exoplayer.PlayerEventListener;

public abstract class BaseVideoPlayFragment extends BaseFragment {

    protected SimpleExoPlayer exoPlayer;
    protected ExoPlayerView exoPlayerView = null;

    /**
     * Makes the ended handling run once per playthrough; it is cleared again whenever the player
     * reports STATE_READY.
     */
    protected boolean isComplete = false;
    protected boolean isPlaying = false;


    @Override
    public void initViews() {

    }

    public void initMedia(Uri videoUrl) {
        exoPlayerView = findViewById(R.id.exoplayer);
        exoPlayerView.setOnControllerVisibilityListener(this::onControlVisibleListener);

        MediaSource mediaSource = ExoPlayerManager.setUpMediaSource(requireContext(), videoUrl);

        try {
            // Any exception from preparing the player or setting it up below is caught and leads
            // to backError.
            exoPlayer = ExoPlayerManager.getInstance().prepareExoPlayer(getPlayerKey(), requireContext(), exoPlayerView, 0, false, 0, mediaSource);
            exoPlayer.addListener(new PlayerEventListener(exoPlayer) {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    super.onPlayerError(error);
                    backError();
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    if (playbackState == ExoPlayer.STATE_READY) {
                        isComplete = false;
                    }
                    // Only the first STATE_ENDED after a ready state pauses and clears isPlaying,
                    // but updateStatePlaying is called on every state change.
                    if (!isComplete && playbackState == ExoPlayer.STATE_ENDED) {
                        isComplete = true;
                        pausePlaying();
                        isPlaying = false;
                    }
                    updateStatePlaying(isPlaying);
                }
            });

            setSpeedVideo(1.0f);
            exoPlayer.setPlayWhenReady(false);
            // Seeks to the start time without starting playback, so the view shows the start of
            // the selected range.
            exoPlayer.seekTo(getStartTime());

        } catch (Exception e) {
            backError();
        }
    }

    public void setSpeedVideo(float speed) {
        ExoPlayerManager.getInstance().setPlaybackParameters(getPlayerKey(), speed, speed);
    }

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the fragment is no longer added, this returns without rescheduling, which ends
            // the polling loop.
            if (!isAdded()) return;
            // At or past the end time the timeline is pinned to the end and pausePlaying removes
            // this callback; otherwise the position is reported and the runnable reposts itself
            // after getDelayTime.
            if (exoPlayer.getCurrentPosition() >= getEndTime()) {
                updateVideoTimeline(getEndTime());
                pausePlaying();
            } else {
                updateSpeedVideo(exoPlayer.getCurrentPosition());
                updateVideoTimeline(exoPlayer.getCurrentPosition());
                handler.postDelayed(this, getDelayTime());
            }
        }
    };

    public void updateSpeedVideo(long timeMillis) {

    }


    public void updateProgressHandler() {
        if (handler == null) handler = new Handler();
        // Removing pending callbacks first keeps a single polling loop when this is called
        // repeatedly; the first tick runs after 20 ms.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 20);
    }

    protected abstract long getDelayTime();

    public abstract void updateStatePlaying(boolean isPlaying);

    protected abstract void updateVideoTimeline(long timeMS);

    public abstract long getEndTime();

    protected abstract long getStartTime();

    public abstract void onControlVisibleListener(boolean visible);

    public abstract void initToolbar();

    public abstract void togglePlay();

    public abstract void toggleRestart();

    public abstract int getPlayerKey();

    public void pausePlaying() {
        // Only a playing player is paused and reported, so repeated calls send no duplicate
        // updateStatePlaying(false); the polling callback is removed either way.
        if (isPlaying) {
            isPlaying = false;
            exoPlayer.setPlayWhenReady(false);
            updateStatePlaying(isPlaying);
        }
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(runnable);
    }

    public void backError() {
        // Returns silently when detached, since requireContext would throw.
        if (!isAdded()) return;
        Toast.makeText(requireContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    private void shutdown() {
        // Stops, then releases, the player stored under this fragment's key.
        ExoPlayerManager.getInstance().stopPlayerFor(getPlayerKey());
        ExoPlayerManager.getInstance().releaseExoPlayer(getPlayerKey());
    }

    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }
}
