/*
 * Plays a single click sound through one shared SoundManager, created on the first getInstance
 * call, which loads the sound into a SoundPool. play starts the sound and remembers its stream id
 * for stop. release frees the pool and clears the shared instance, and shutdown calls stop and
 * then release.
 */
package com.dradanex.screenrecorder.controller;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dradanex.screenrecorder.R;

public class SoundManager {

    private static SoundManager _instance;

    SoundPool soundPool = null;
    int mSoundId = -1;
    // The stream the last play started; stop takes this id, not the sound's.
    int mStreamId = 0;

    private SoundManager(Context context){
        // From Lollipop on, the pool is built with audio attributes and at most one stream at a
        // time. Older versions use the constructor with 5 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0 );
        }
        // load returns a sound id at once but decodes in the background. play uses this id.
        mSoundId = soundPool.load(context, R.raw.camera_click, 1);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static SoundManager getInstance(Context context){
        if (_instance == null)
            _instance = new SoundManager(context);
        return _instance;
    }

    /**
     * The instance is cleared with the pool, so a later getInstance builds a new one.
     */
    public void release(){

        if (soundPool != null){
            soundPool.release();
        }
        _instance = null;

    }

    /**
     * Before any play, mStreamId is 0, which is the value play returns when it fails.
     */
    public void stop() {
        if (soundPool != null)
            soundPool.stop(mStreamId);
    }

    public void shutdown(){
        // stop runs before release because the pool is no longer usable after it has been
        // released.
        stop();
        release();
    }

    /**
     * Both channels at 0.5 volume, priority 1, loop 0 so it plays once, rate 1.0 for normal speed.
     */
    public void play() {
        // Play the file
        mStreamId = soundPool.play(mSoundId, 0.5f, 0.5f, 1, 0, 1.0f);
    }

}
