/*
 * Tests the Trim editor and holds the static helpers that the other editor tests import. timelineX
 * turns a fraction of the clip into a touch x on VideoTimelineView. saveAs walks through the Save
 * dialog, and saved resolves a name inside DCIM/H2OScreenRecorder on external storage. The tests
 * check three things: only the span between the handles is exported and published in MediaStore
 * with IS_PENDING cleared; a drag between the handles seeks both the playhead and the player; and
 * clips that are too short, or names that already exist, are refused.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.videoview.VideoTimelineView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoFragmentTest {

    private final User user = new User();

    /** The x of a moment of the timeline: the track runs between 16 dp margins, where the handles sit. */
    static float timelineX(View timeline, float fraction) {
        // 16 dp is converted to px by the screen density. At density 2 the margin is 32 px, so in
        // a 1000 px view the fraction 0.25 maps to 32 + 936 × 0.25 = 266.
        float margin = 16 * timeline.getResources().getDisplayMetrics().density;
        return margin + (timeline.getWidth() - 2 * margin) * fraction;
    }

    /** Saves under the given name: the editor's Save, the name typed in the dialog, OK. */
    static void saveAs(User user, String name) throws InterruptedException {
        user.tap(user.top().getString(R.string.save));
        ((EditText) user.openDialog().findViewById(R.id.edt_file_name)).setText(name);
        user.tap(user.top().getString(android.R.string.ok));
        // Callers probe the exported file right after this returns.
        user.finishWork();
    }

    static File saved(String name) {
        // This folder under external storage is where every export of these tests is looked up.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/" + name);
    }

    /**
     * The span between the handles is exported (not the clip from the start to the end time), published in
     * MediaStore and listed on the Videos tab of Home.
     */
    @Test
    public void trimExportsTheChosenSpan() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "holiday.mp4", 6, false);
        user.openEditTool("Trim");
        user.pickVideo(0);
        VideoTimelineView timeline = user.top().findViewById(R.id.video_timeline);
        // The handles move to about 2 s and 5 s of the 6 s clip, leaving a span near 3000 ms, with
        // 200 ms allowed for touch rounding.
        user.drag(timeline, timelineX(timeline, 0), timelineX(timeline, 2 / 6f));
        user.drag(timeline, timelineX(timeline, 1), timelineX(timeline, 5 / 6f));
        long span = timeline.getRightSelectedDuration() - timeline.getLeftSelectedDuration();
        assertEquals(3000, span, 200);

        saveAs(user, "cut");

        assertTrue(user.texts().contains(user.top().getString(R.string.msg_export_complete)));
        JSONObject probe = User.probe(saved("cut.mp4"));
        // The export must last the span (about 3 s), not the 5 s from the start of the clip to the
        // right handle.
        assertEquals(span / 1000.0, probe.getJSONObject("format").getDouble("duration"), 0.25);
        assertEquals("video", probe.getJSONArray("streams").getJSONObject(0).getString("codec_type"));
        // The row is found by its DATA path. IS_PENDING 0 means the entry has been published and
        // other apps can see it.
        try (Cursor row = user.top().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.IS_PENDING}, MediaStore.Video.Media.DATA + "=?",
                new String[]{saved("cut.mp4").getAbsolutePath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(0, row.getInt(0));
        }

        // Back on Home, the Videos list must include the new export.
        user.tap(user.top().getString(R.string.menu_home));
        user.finishWork();
        assertTrue(user.top() instanceof MainActivity);
        assertTrue(user.texts().contains("cut.mp4"));
    }

    /** A finger dragged between the handles puts the playhead and the player at the moment under it. */
    @Test
    public void scrubbingFollowsTheFinger() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "walk.mp4", 6, false);
        user.openEditTool("Trim");
        user.pickVideo(0);
        VideoTimelineView timeline = user.top().findViewById(R.id.video_timeline);
        // The handles sit at the ends, so a drag from the middle to a quarter of the way ends at
        // 0.25 × 6000 = 1500 ms. The timeline and the player must both be within 50 ms of that.
        user.drag(timeline, timelineX(timeline, 0.5f), timelineX(timeline, 0.25f));

        assertEquals(1500, timeline.getCurrentDuration(), 50);
        TrimVideoFragment trim = (TrimVideoFragment) ((FragmentActivity) user.top()).getSupportFragmentManager()
                .findFragmentById(R.id.main_container);
        assertEquals(1500, trim.exoPlayer.getCurrentPosition(), 50);
    }

    /** A clip under a second can't be exported, and a name already in the app folder is refused. */
    @Test
    public void shortSpanAndTakenNameAreRefused() throws Exception {
        user.openHome();
        // At 0.8 s, this clip is below the one-second minimum for an export.
        user.seedVideo("DCIM/Short", "blink.mp4", 0.8, false);
        user.seedVideo("DCIM/Camera", "long.mp4", 3, false);
        // This is the same path as saved("taken.mp4"). createNewFile leaves it at zero bytes, so a
        // length of 0 afterwards proves the refused export did not overwrite it.
        new File(saved("taken.mp4").getParentFile(), "taken.mp4").createNewFile();
        user.openEditTool("Trim");
        // The folder is chosen first so that pickVideo(0) selects blink.mp4 and not the other
        // seeded clip.
        user.openFolder("Short");
        user.pickVideo(0);
        saveAs(user, "blink");
        assertEquals(user.top().getString(R.string.msg_video_duration_equal_0), ShadowToast.getTextOfLatestToast());
        assertFalse(saved("blink.mp4").exists());

        // Back returns to the picker, where the Camera folder's only video is used for the name
        // check.
        user.back();
        user.openFolder("Camera");
        user.pickVideo(0);
        saveAs(user, "taken");
        assertEquals(user.top().getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved("taken.mp4").length());
    }
}
