/*
 * Checks how the sound and resolution preferences are stored and read back on the Robolectric
 * application context.
 */
package com.dradanex.screenrecorder.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.dradanex.screenrecorder.service.ScreenRecordingAudioSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** The audio setting's index picks the recorder's source; anything unknown records no sound. */
    @Test
    public void recordTypeFollowsTheAudioIndex() {
        Context context = RuntimeEnvironment.getApplication();
        // The array's position is the saved index: 0 means no sound, 1 the microphone and 2
        // internal audio.
        ScreenRecordingAudioSource[] expected = {ScreenRecordingAudioSource.NONE,
                ScreenRecordingAudioSource.MIC, ScreenRecordingAudioSource.INTERNAL};
        for (int i = 0; i < expected.length; i++) {
            Preferences.setIndexSound(context, i);
            assertEquals(expected[i], Preferences.getRecordType(context));
        }
        // 5 is beyond the three known indexes and falls back to NONE.
        Preferences.setIndexSound(context, 5);
        assertEquals(ScreenRecordingAudioSource.NONE, Preferences.getRecordType(context));
    }

    /** A resolution saved is read back as the text the getter gives. */
    @Test
    public void resolutionReadsBackAsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // The resolution is stored as an int but read back as the String "720".
        Preferences.setResolution(context, 720);
        assertEquals("720", Preferences.getResolution(context));
    }
}
