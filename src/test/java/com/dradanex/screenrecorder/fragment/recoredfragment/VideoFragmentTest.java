/*
 * Drives Home's Videos tab through User: before each test, two real MP4 recordings of 2 and 3
 * seconds, one hour apart, are saved with SavedMedia, so newer should head the list. Tests then
 * act on rows found by their title text: playing, sharing, renaming, deleting, showing details,
 * multi-selection and long press, and checking what the list shows. The row helper climbs from a
 * text view to its clickable row so that buttons inside it can be found by id, and find searches a
 * view tree for a view of a given class. One test builds VideoStudioAdapter directly with an ad
 * loaded to check its item count and sort.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.VideoView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.PlayActivity;
import com.dradanex.screenrecorder.adapter.VideoStudioAdapter;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Video;
import com.dradanex.screenrecorder.utils.DatabaseHelper;
import com.example.libcore.admob.MyNativeLoadedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/** The Videos tab of Home: the recordings, and what a user does with them. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    // 2026-01-02 08:00 and one hour later, in seconds as the recorder stores them
    private static final long EARLIER = 1767340800L;
    /**
     * Times stay in seconds here; the tests multiply by 1000 to format them as dates.
     */
    private static final long LATER = EARLIER + 3600;

    private final User user = new User();
    private Video older;
    private Video newer;

    /**
     * SavedMedia calls the recorder-completed listener to reload the list, so Home must already be
     * open; finishWork follows each save before the next step.
     */
    @Before
    public void recordTwoVideos() throws Exception {
        user.openHome();
        older = SavedMedia.video("2026_01_02_08_00_00.mp4", 2, EARLIER);
        user.finishWork();
        newer = SavedMedia.video("2026_01_02_09_00_00.mp4", 3, LATER);
        user.finishWork();
    }

    @Test
    public void listsTheRecordingsNewestFirstWithDateDurationAndFreeSpace() {
        // The texts of each row come in the order duration, title, date, size, with the duration
        // as mm:ss of the clip length, so 3 s shows as 00:03 and 2 s as 00:02.
        List<String> texts = user.texts();
        String day = "yyyy-MM-dd HH:mm:ss";
        List<String> rows = Arrays.asList(
                "00:03", newer.title, new SimpleDateFormat(day).format(new Date(LATER * 1000)),
                Formatter.formatFileSize(user.top(), newer.size),
                "00:02", older.title, new SimpleDateFormat(day).format(new Date(EARLIER * 1000)),
                Formatter.formatFileSize(user.top(), older.size));
        // One before newer's title, because the duration precedes it; the eight texts from there
        // must be newer's row and then older's.
        int first = texts.indexOf(newer.title) - 1;
        assertEquals(rows, texts.subList(first, first + rows.size()));

        // A formatted size, a slash, the external storage total and "available"; Pattern.quote
        // keeps dots in the total literal.
        String total = Formatter.formatFileSize(user.top(), Environment.getExternalStorageDirectory().getTotalSpace());
        assertTrue(texts.stream().anyMatch(text -> text.matches("[0-9.,]+ [kMGT]?B/" + Pattern.quote(total) + " available")));
    }

    @Test
    public void playsAVideo() {
        // Tapping a title opens PlayActivity, whose VideoView sits somewhere under R.id.player, so
        // find searches that tree for it.
        Activity player = user.tap(newer.title);

        assertTrue(player instanceof PlayActivity);
        VideoView video = find(player.findViewById(R.id.player), VideoView.class);
        // The player is given the file path as a file URI, not the MediaStore uri stored with the
        // video.
        assertEquals(Uri.fromFile(new File(newer.path)).toString(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void sharesAVideo() {
        Intent chooser = user.tapOut(row(newer.title).findViewById(R.id.edit_btn));

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse(newer.uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renamesAVideo() throws Exception {
        user.tap(row(newer.title).findViewById(R.id.more_setting_btn));
        user.tapMenuItem("Rename");
        ((EditText) user.find("2026_01_02_09_00_00")).setText("clip");
        user.tap("OK");
        user.finishWork();

        File renamed = new File(new File(newer.path).getParent(), "clip.mp4");
        assertTrue(renamed.isFile());
        assertFalse(new File(newer.path).exists());
        assertNotNull(user.find("clip.mp4"));
        // The database entry read first must now point to the renamed path.
        assertEquals(renamed.getPath(), DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllVideos().get(0).path);
    }

    @Test
    public void deletesAVideo() throws Exception {
        user.tap(row(newer.title).findViewById(R.id.more_setting_btn));
        user.tapMenuItem("Delete");
        user.tap("OK");
        user.finishWork();

        // Only the newer file and row go; older's row stays, and a toast confirms the delete.
        assertFalse(new File(newer.path).exists());
        assertNull(user.find(newer.title));
        assertNotNull(user.find(older.title));
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheDetailsOfAVideo() {
        user.tap(row(older.title).findViewById(R.id.more_setting_btn));
        user.tapMenuItem("Details");

        List<String> texts = user.texts();
        assertTrue(texts.contains("Location: " + older.path));
        assertTrue(texts.contains("Name: " + older.title));
        assertTrue(texts.contains("Size: " + Formatter.formatFileSize(user.top(), older.size)));
        // The details show the date only to the minute, while the list shows seconds.
        assertTrue(texts.contains("Date added: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(EARLIER * 1000))));
        user.tap("Close");
        assertNull(user.openDialog());
    }

    @Test
    public void sharesTheSelectedVideos() {
        user.tap("Select");
        // Taps go older then newer, yet the streams below come in list order, newer first.
        user.tap(older.title);
        user.tap(newer.title);
        Intent chooser = user.tapOut(user.find("Share"));

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse(newer.uri), Uri.parse(older.uri)), streams);
    }

    @Test
    public void deletesAllSelectedVideos() throws Exception {
        user.tap("Select");
        user.tap("Select all");
        // Select all shows a count of 2 before the delete.
        assertNotNull(user.find("2"));
        user.tap("Delete");
        user.tap("OK");
        user.finishWork();

        assertFalse(new File(older.path).exists());
        assertFalse(new File(newer.path).exists());
        // With every video gone the empty text shows, and Select showing again means the selection
        // mode ended.
        assertNotNull(user.find("No videos yet"));
        assertNotNull(user.find("Select"));
    }

    /**
     * A new name is refused when it is empty or taken, with a message; characters a file name
     * may not hold can't be typed at all.
     */
    @Test
    public void renameRefusesEmptyAndTakenNames() {
        // Each refused name leaves the file in place and shows its own toast; the taken name is
        // older's title without ".mp4", and the menu is reopened for each try.
        String[][] refused = {{"", "The file name is empty"}, {"2026_01_02_08_00_00", "A file with this name already exists"}};
        for (String[] name : refused) {
            user.tap(row(newer.title).findViewById(R.id.more_setting_btn));
            user.tapMenuItem("Rename");
            ((EditText) user.find("2026_01_02_09_00_00")).setText(name[0]);
            user.tap("OK");
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
            assertTrue(new File(newer.path).isFile());
        }

        user.tap(row(newer.title).findViewById(R.id.more_setting_btn));
        user.tapMenuItem("Rename");
        EditText field = (EditText) user.find("2026_01_02_09_00_00");
        // Characters not allowed in a file name are dropped as they are typed, so "a:b/c*d?"
        // becomes "abcd".
        field.setText("a:b/c*d?");
        assertEquals("abcd", field.getText().toString());
    }

    /** A long press selects the video it lands on and starts the selection with it. */
    @Test
    public void aLongPressSelectsTheVideo() {
        View row = row(newer.title);
        // The row is long pressed at its centre; the count of 1 and the checked checkbox_edit in
        // newer's row show that it was selected.
        user.longPressDrag(row, row.getWidth() / 2f, row.getHeight() / 2f, 0, 0);

        assertNotNull(user.find("1"));
        assertTrue(((CheckBox) row(newer.title).findViewById(R.id.checkbox_edit)).isChecked());
    }

    /**
     * The list puts its ad rows in its own list, not in the list it was given, and sorts videos
     * of the same time, or of the same size, without a complaint from the sort.
     */
    @Test
    public void theListSortsVideosOfTheSameTimeOrSize() {
        MyNativeLoadedList.getInstance().add(new ScreenShotFragmentTest.NoAd());
        ArrayList<Video> videos = videosOfTwoTimesAndSizes();
        VideoStudioAdapter list = new VideoStudioAdapter(user.top(), videos, null);
        // The ad is cleared right after the adapter is built, yet the count is 35 for 32 videos,
        // so the adapter set up its ad rows in its own list at construction and left videos at 32.
        MyNativeLoadedList.getInstance().getAll().clear();
        assertEquals(32, videos.size());
        assertEquals(35, list.getItemCount());

        // With first argument 0, unlike the 1 in ScreenShotFragmentTest, a size-0 video must come
        // first and a size-1 video last, for sort keys 0 and 2 alike.
        for (int sortBy : new int[]{0, 2}) {
            videos = videosOfTwoTimesAndSizes();
            list.sort(0, sortBy, videos);
            assertEquals(0, videos.get(0).size);
            assertEquals(1, videos.get(31).size);
        }
    }

    /** 32 videos, recorded at one of two times, of one of two sizes, in turn. */
    private static ArrayList<Video> videosOfTwoTimesAndSizes() {
        ArrayList<Video> videos = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Even i gives size 0 and time EARLIER, odd i size 1 and EARLIER + 1, so 16 videos
            // share each value and the sort must compare many equal keys.
            videos.add(new Video("/clip_" + i + ".mp4", "clip_" + i + ".mp4", 1000, i % 2, EARLIER + i % 2));
        }
        return videos;
    }

    /** The list row that shows the text. */
    private View row(String text) {
        // Climbs from the text view to its first clickable ancestor, taken as the row; a text not
        // on screen gives null, and the loop then throws.
        View view = user.find(text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth first: the view itself, then each child in order, returning the first match or null
     * when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
