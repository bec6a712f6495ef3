/*
 * Checks the Speed editor from end to end. Handles dragged on VideoTimelineView choose a range.
 * The speed SeekBar is then dragged to each of its nine stops, and three things must agree: the
 * speed label on screen, the label the timeline draws, and the player's playback speed. The saved
 * export is then probed with User.probe for its length and streams. It borrows timelineX, saveAs
 * and saved from TrimVideoFragmentTest, so the handle geometry and the save flow are shared with
 * the trim tests.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import static com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragmentTest.saveAs;
import static com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragmentTest.saved;
import static com.dradanex.screenrecorder.fragment.videoeditor.TrimVideoFragmentTest.timelineX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.videoview.VideoTimelineView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedFragmentTest {

    private final User user = new User();

    /**
     * The range between the handles plays and exports at the chosen speed, the rest at 1x: at 0.5x
     * the range lasts twice as long. Muted, the export has no sound. At every stop of the speed bar
     * the timeline labels the range with the speed the screen shows.
     */
    @Test
    public void rangeChangesSpeedAndLength() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "run.mp4", 6, false);
        user.openEditTool("Speed");
        user.pickVideo(0);
        VideoTimelineView timeline = user.top().findViewById(R.id.video_timeline);
        // The handles move from the ends of the 6 s track to 2/6 and 5/6 of it, about 2 s and 5 s.
        user.drag(timeline, timelineX(timeline, 0), timelineX(timeline, 2 / 6f));
        user.drag(timeline, timelineX(timeline, 1), timelineX(timeline, 5 / 6f));
        // The span is read back from the timeline rather than assumed to be 3000 ms, so the
        // expected length below follows where the handles really landed.
        long span = timeline.getRightSelectedDuration() - timeline.getLeftSelectedDuration();
        SeekBar bar = user.top().findViewById(R.id.demo_3_seek_bar_1);
        TextView speed = user.top().findViewById(R.id.tv_speed);
        for (int stop = 8; stop >= 0; stop--) {
            // Stop k lies k/8 of the way along the track between the paddings. For example, a bar
            // 800 px wide with 40 px padding on each side puts stop 2 at 40 + 720 × 2/8 = 220.
            // Start and end at the same x make the drag a tap.
            float along = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stop / 8f;
            user.drag(bar, along, along);
            assertEquals(speed.getText().toString(), drawnLabel(timeline));
        }
        // The loop runs down from 8 and ends at stop 0, which must be the slowest speed.
        assertEquals("0.5x", speed.getText().toString());
        SpeedFragment fragment = (SpeedFragment) ((FragmentActivity) user.top()).getSupportFragmentManager()
                .findFragmentById(R.id.main_container);
        assertEquals(0.5f, fragment.exoPlayer.getPlaybackParameters().speed, 0);
        // This tap mutes the sound, which is why the export below must hold one stream, and that
        // stream must be video.
        user.tap(user.top().getString(R.string.editor_sound));

        saveAs(user, "slow");

        JSONObject probe = User.probe(saved("slow.mp4"));
        // The range plays at 0.5x and the rest at 1x, so the output lasts (6000 − span) + 2 × span
        // = 6000 + span ms. With a span of 3000 ms that is 9 s.
        assertEquals((6000 + span) / 1000.0, probe.getJSONObject("format").getDouble("duration"), 0.25);
        JSONArray streams = probe.getJSONArray("streams");
        assertEquals(1, streams.length());
        assertEquals("video", streams.getJSONObject(0).getString("codec_type"));
    }

    /** At a middle speed the export plays as the preview does: 4 s at 0.75x last 4 / 0.75 s. */
    @Test
    public void middleSpeedExportsAsPreviewed() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "walk.mp4", 4, false);
        user.openEditTool("Speed");
        user.pickVideo(0);
        SeekBar bar = user.top().findViewById(R.id.demo_3_seek_bar_1);
        // Stop 2 of 8 must read 0.75x.
        float along = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 8f;
        user.drag(bar, along, along);
        assertEquals("0.75x", ((TextView) user.top().findViewById(R.id.tv_speed)).getText().toString());

        saveAs(user, "walk_slow");

        // The handles stay at the ends, so the whole 4 s clip is slowed: 4 / 0.75 ≈ 5.33 s, within
        // 0.25 s.
        assertEquals(4 / 0.75, User.probe(saved("walk_slow.mp4")).getJSONObject("format").getDouble("duration"), 0.25);
    }

    /** The label the timeline draws over the selected range, e.g. "0.875x". */
    private static String drawnLabel(VideoTimelineView timeline) {
        // The view is drawn into an offscreen bitmap of its own size. The Robolectric shadow of
        // the canvas records each text drawn on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888));
        timeline.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // Only texts ending in "x" count as speed labels, so any other text drawn on the
            // timeline is ignored.
            if (drawn.getDrawnTextEvent(i).text.endsWith("x")) {
                labels.add(drawn.getDrawnTextEvent(i).text);
            }
        }
        // Exactly one label must be drawn, or the comparison with the screen's label would be
        // ambiguous.
        assertEquals(1, labels.size());
        return labels.get(0);
    }
}
