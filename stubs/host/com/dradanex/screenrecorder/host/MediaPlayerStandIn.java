// Stands in for the device's media decoders behind android.media.MediaPlayer, which Robolectric's
// ShadowMediaPlayer only fakes for the sources a test describes: a file given by its path plays for
// the duration ffprobe reads from it. User.launch installs it with install().
package com.dradanex.screenrecorder.host;

import org.json.JSONException;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

public final class MediaPlayerStandIn {

    private MediaPlayerStandIn() {
    }

    /** Describes every file source to ShadowMediaPlayer; one ffprobe cannot read stays unknown to it. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try {
                double seconds = MediaTools.probe(path).getJSONObject("format").getDouble("duration");
                // A preparation delay of 0 makes preparing finish at once.
                return new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds * 1000), 0);
            } catch (IOException | JSONException e) {
                return null;
            }
        });
    }
}
