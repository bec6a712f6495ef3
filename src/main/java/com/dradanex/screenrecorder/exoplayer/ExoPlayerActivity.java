/*
 * Plays one local video file full screen. The player is built in onStart from the path extra
 * through ExoPlayerManager under a fixed key, and it is released in onStop after the playback
 * position is saved. When the activity becomes visible again, it rebuilds the player at that
 * position.
 */
package com.dradanex.screenrecorder.exoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dradanex.screenrecorder.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;

/**
 * Full-screen player for an exported video: the file path comes in "key_video_path" and the
 * toolbar shows "key_video_title".
 */
public class ExoPlayerActivity extends AppCompatActivity {
    /**
     * ExoPlayerManager holds this screen's player under this key, so prepare and release must use
     * the same value.
     */
    private static final int PLAYER_KEY = 0x1005;
    private SimpleExoPlayer mPlayer;
    /**
     * The position is held in memory only and not in savedInstanceState, so a recreated activity
     * starts at 0.
     */
    private long mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exo_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("key_video_title"));
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * The player lives only while the screen is visible; coming back resumes where it was left.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String path = getIntent().getStringExtra("key_video_path");
        ExoPlayerView playerView = findViewById(R.id.player_view);
        // If the key_video_path extra is missing, new File(null) throws NullPointerException.
        mPlayer = ExoPlayerManager.getInstance().prepareExoPlayer(PLAYER_KEY, this, playerView,
                AspectRatioFrameLayout.RESIZE_MODE_FIT, true, mPosition,
                ExoPlayerManager.setUpMediaSource(this, Uri.fromFile(new File(path))));
    }

    @Override
    protected void onStop() {
        // The position is read before the release, while the player is still held.
        mPosition = mPlayer.getCurrentPosition();
        ExoPlayerManager.getInstance().releaseExoPlayer(PLAYER_KEY);
        super.onStop();
    }
}
