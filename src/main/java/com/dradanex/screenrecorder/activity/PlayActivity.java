/*
 * Plays one recorded video full screen with BetterVideoPlayer. The string in the "edit_video"
 * extra is parsed as a Uri, its path is checked to exist on disk, and that path is handed to the
 * player as a file Uri. Leaving the screen pauses playback and closing it frees the player. Both
 * the back key and the end of playback ask MyAdmobFull for a full-screen ad.
 */
package com.dradanex.screenrecorder.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.libcore.admob.MyAdmobFull;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.utils.AppConstants;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;

public class PlayActivity extends AppCompatActivity implements BetterVideoCallback {
    private BetterVideoPlayer player;
    private Uri videoUri;
    String path = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);
        if (!getIntent().hasExtra("edit_video")){
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoUri = Uri.parse(getIntent().getStringExtra("edit_video"));
        path = videoUri.getPath();
        Log.d("videoUri111=", ""+videoUri);
        File file = new File(videoUri.getPath());
        if (!file.exists()){
            Toast.makeText(this, getResources().getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        init();
    }
    private void init(){
        player = findViewById(R.id.player);
        player.setCallback(this);
        player.setSource(Uri.fromFile(new File(path)));
        player.showToolbar();
    }
    @Override
    protected void onStop() {
        // player stays null when onCreate returned early, hence the null checks here and in
        // onDestroy.
        if (player != null)
            player.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.reset();
            player.release();
        }
    }
    @Override
    public void onBackPressed() {
        // The ad request is made before the normal back handling closes the screen.
        MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
        // Each finished playback requests the full-screen ad with the same interval constant as
        // the back key.
        MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }

    @Override
    public void onSeekbarProgressChanged(int progressInMS, BetterVideoPlayer player) {

    }

    @Override
    public void onUpdateStatePlaying(boolean isPlaying) {

    }

    /**
     * Player callback, separate from the activity's own onStop() above.
     */
    @Override
    public void onStop(BetterVideoPlayer player) {

    }
}
