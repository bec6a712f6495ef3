/*
 * Tests the Merge tool's video picking and export, plus how video folders sort. The tests put
 * videos on storage with the User helper and pick them from the folder grid or through a file
 * manager Uri. They reorder and remove entries in the selected strip, then export. The export is
 * checked through the concat list the tool writes, the joined file's length reported by probe, and
 * the messages shown. Other tests cover refusing a single video and non-MP4 files, opening Merge
 * with read permission alone, and sorting folders by title and by created time.
 */
package com.dradanex.screenrecorder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.VideoEditorActivity;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.VideoFolder;
import com.dradanex.screenrecorder.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoFragmentTest {

    private final User user = new User();

    /**
     * Videos picked by folder and through a file manager's content Uri pile up in the strip; a drag
     * reorders it, a removed one is left out, and the export joins the rest in the strip's order.
     */
    @Test
    public void mergeJoinsTheStripInOrder() throws Exception {
        user.openHome();
        // The third argument is the length in seconds: the join of the 3 s and 2 s clips comes out
        // at about 5 s.
        File first = user.seedVideo("DCIM/Camera", "first.mp4", 2, false);
        File second = user.seedVideo("Movies", "second.mp4", 3, false);
        File third = user.seedVideo("Download", "third.mp4", 1, false);
        user.openEditTool("Merge");
        user.openFolder("Camera");
        user.pickVideo(0);
        user.openFolder("Movies");
        user.pickVideo(0);
        user.tap(user.top().getString(R.string.editor_add_video));
        // The third video comes back as a MediaStore content Uri, as a file manager would return
        // it.
        user.pickFile(contentUri(third));
        user.finishWork();
        assertTrue(user.texts().contains("Selected 3 video"));

        RecyclerView strip = user.top().findViewById(R.id.rvSelectedImagesList);
        View item = strip.getChildAt(0);
        // Dragging the first item 1.2 item widths to the right puts it after the second, so the
        // strip reads second, first, third.
        user.longPressDrag(strip, item.getWidth() / 2f, item.getHeight() / 2f, item.getWidth() * 1.2f, 0);
        // After the drag, child 2 is the third video, which is removed.
        user.tap(strip.getChildAt(2).findViewById(R.id.btn_remove));
        assertTrue(user.texts().contains("Selected 2 video"));
        user.tap(user.top().getString(R.string.editor_next));
        ((EditText) user.openDialog().findViewById(R.id.edt_file_name)).setText("joined");
        user.tap(user.top().getString(android.R.string.ok));
        user.finishWork();

        // The tool writes the concat list to video.txt in the app's temp folder, one file line per
        // video in strip order.
        List<String> joined = Files.readAllLines(new File(AppUtils.getAppTempFolder(user.top()), "video.txt").toPath());
        assertEquals(List.of("file '" + second + "'", "file '" + first + "'"), joined);
        JSONObject probe = User.probe(new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/joined.mp4"));
        // The duration may be 0.2 s off from 3 + 2 = 5 s, to allow for the joined streams' timing.
        assertEquals(5.0, probe.getJSONObject("format").getDouble("duration"), 0.2);
        assertTrue(user.texts().contains(user.top().getString(R.string.msg_export_complete)));
    }

    /**
     * One video is not enough to merge; a file manager's non-MP4 is refused at once, and one
     * picked from the grid is refused at saving.
     */
    @Test
    public void mergeRefusesOneVideoAndNonMp4() throws Exception {
        user.openHome();
        user.seedVideo("DCIM/Camera", "one.mp4", 1, false);
        File mkv = user.seedVideo("Movies", "other.mkv", 1, false);
        user.openEditTool("Merge");
        user.openFolder("Camera");
        user.pickVideo(0);
        // With one video, Next shows a dialog saying more are needed, which Cancel closes.
        user.tap(user.top().getString(R.string.editor_next));
        assertTrue(user.texts().contains(user.top().getString(R.string.you_need_to_have)));
        user.tap(user.top().getString(android.R.string.cancel));

        user.tap(user.top().getString(R.string.editor_add_video));
        user.pickFile(Uri.fromFile(mkv));
        // A non-MP4 from a file manager is refused at once and does not join the strip.
        assertEquals(user.top().getString(R.string.can_not_pick_this_file), ShadowToast.getTextOfLatestToast());
        assertTrue(user.texts().contains("Selected 1 video"));

        user.openFolder("Movies");
        // The same MKV picked from the grid is accepted into the strip; it is refused only when
        // saving.
        user.pickVideo(0);
        user.tap(user.top().getString(R.string.editor_next));
        ((EditText) user.openDialog().findViewById(R.id.edt_file_name)).setText("mixed");
        user.tap(user.top().getString(android.R.string.ok));
        user.finishWork();
        assertEquals(user.top().getString(R.string.support_mp4), ShadowToast.getTextOfLatestToast());
        // The refused export leaves no output file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/mixed.mp4").exists());
    }

    /** From Android R an app that targets it is never granted write access: Merge opens with read alone. */
    @Test
    public void mergeOpensWithReadAlone() throws Exception {
        user.openHome();
        // Write access is denied explicitly; read access is still there.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user.openEditTool("Merge");
        assertTrue(user.top() instanceof VideoEditorActivity);
    }

    /** Folders sort by the key and in the order asked for. */
    @Test
    public void foldersSortByTheKeyAndOrderAskedFor() {
        VideoFolder camera = new VideoFolder(1, "Camera", "/DCIM/Camera");
        VideoFolder download = new VideoFolder(2, "Download", "/Download");
        VideoFolder movies = new VideoFolder(3, "movies", "/Movies");
        // The created times run download 1, camera 2, movies 3, so the ascending sort by time
        // gives that order.
        download.createdTime = 1;
        camera.createdTime = 2;
        movies.createdTime = 3;
        List<VideoFolder> folders = new ArrayList<>(List.of(camera, download, movies));

        folders.sort(new VideoFolder.SortByTitle(VideoFolder.SORT_BY_TITLE, VideoFolder.SORT_ORDER_DESC));
        // Descending by title puts "movies" first, then "Download", then "Camera".
        assertEquals(List.of(movies, download, camera), folders);
        folders.sort(new VideoFolder.SortByTitle(VideoFolder.SORT_BY_CREATED_TIME, VideoFolder.SORT_ORDER_ASC));
        assertEquals(List.of(download, camera, movies), folders);
    }

    /** The file's row in MediaStore, as a gallery or file manager hands it back. */
    private Uri contentUri(File file) {
        // The row is found by its absolute path in the DATA column.
        try (Cursor row = user.top().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            // The video is assumed to be in MediaStore already, so the first row is read without
            // checking.
            row.moveToFirst();
            // The row's _ID appended to the collection Uri gives the content Uri for that one
            // video.
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        }
    }
}
