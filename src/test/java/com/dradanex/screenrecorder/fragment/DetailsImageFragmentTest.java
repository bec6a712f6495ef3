/*
 * Tests the detail screen of a screenshot, opened from Home's Screenshots tab. Before each test,
 * two screenshots an hour apart are saved through SavedMedia, and the newer one is opened, since
 * it is first in the list. The tests then check the image shown, the details dialog and going
 * back, and renaming, including names that are refused. They also check sharing and deleting,
 * looking at the file, the database and the tab's list each time.
 */
package com.dradanex.screenrecorder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.fragment.recoredfragment.SavedMedia;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Image;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The screen of one screenshot, opened from the Screenshots tab of Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsImageFragmentTest {

    /**
     * A time in seconds since the epoch; both screenshots' added times are built from it.
     */
    private static final long EARLIER = 1767340800L;
    /**
     * Opaque pure green in ARGB, so the image shown can be told apart from the red older
     * screenshot.
     */
    private static final int GREEN = 0xff00ff00;

    private final User user = new User();
    private Image older;
    private Image newer;

    @Before
    public void takeTwoScreenshotsAndOpenTheNewer() throws Exception {
        user.openHome();
        older = SavedMedia.screenshot("Photo_2026_0102_08_00_00.jpg", 0xffff0000, EARLIER);
        // finishWork lets the save complete before the next screenshot is made.
        user.finishWork();
        newer = SavedMedia.screenshot("Photo_2026_0102_09_00_00.jpg", GREEN, EARLIER + 3600);
        user.finishWork();
        user.tap("Screenshots");
        user.letTimePass(Duration.ofMillis(600));
        // Item 0 is the newer screenshot, as the title checks in the tests confirm.
        user.tapItem(0);
        user.letTimePass(Duration.ofMillis(600));
    }

    @Test
    public void showsTheScreenshotItsDetailsAndGoesBack() throws Exception {
        ImageView image = user.top().findViewById(R.id.image);
        View loading = user.top().findViewById(R.id.progress_circular);
        // Polls up to 500 times, 10 ms apart (about 5 s), while the loading circle is visible.
        // settle runs the main looper each time, so the decoded image can be delivered.
        for (int wait = 0; wait < 500 && loading.getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(10);
            user.settle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre pixel is checked with a margin instead of for exact green, because JPEG
        // colors are lossy.
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
        assertNotNull(user.find(newer.title));

        user.tap("Details");
        List<String> texts = user.texts();
        assertTrue(texts.contains("Location: " + newer.path));
        assertTrue(texts.contains("Name: " + newer.title));
        assertTrue(texts.contains("Size: " + Formatter.formatFileSize(user.top(), newer.size)));
        // The seconds are multiplied by 1000, because Date takes milliseconds; the dialog shows
        // the time to the minute.
        assertTrue(texts.contains("Date added: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((EARLIER + 3600) * 1000))));
        user.tap("Close");

        user.tap(user.top().findViewById(R.id.back_btn));
        user.letTimePass(Duration.ofMillis(600));
        assertNull(user.find(newer.title));
        // Going back shows the list again with both screenshots.
        assertEquals(2, user.shownList().getChildCount());
    }

    @Test
    public void renamesTheScreenshot() throws Exception {
        user.tap("Rename");
        ((EditText) user.find("Photo_2026_0102_09_00_00")).setText("shot");
        user.tap("OK");
        user.finishWork();

        // The rename keeps the folder and adds back the .jpg extension to the typed "shot".
        File renamed = new File(new File(newer.path).getParent(), "shot.jpg");
        assertTrue(renamed.isFile());
        assertFalse(new File(newer.path).exists());
        assertNotNull(user.find("shot.jpg"));
        // The first row of the image table now holds the renamed path.
        assertEquals(renamed.getPath(), DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllImages().get(0).path);
    }

    @Test
    public void sharesTheScreenshot() {
        Intent chooser = user.tapOut(user.find("Share"));

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share is typed as any image, and the stream is the screenshot's content Uri.
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(newer.uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletesTheScreenshot() throws Exception {
        user.tap("Delete");
        user.tap("OK");
        user.finishWork();
        user.letTimePass(Duration.ofMillis(600));

        assertFalse(new File(newer.path).exists());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(user.find(newer.title));
        assertEquals(1, user.shownList().getChildCount());
        // One row remains in the database, the older screenshot's.
        assertEquals(1, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllImages().size());
    }

    /**
     * A new name is refused when it is empty or taken, with a message; characters a file name
     * may not hold can't be typed at all.
     */
    @Test
    public void renameRefusesEmptyTakenAndSpecialNames() {
        // Each pair is a typed name and the toast it must give. The taken name is the older
        // screenshot's name without its extension.
        String[][] refused = {{"", "The file name is empty"}, {"Photo_2026_0102_08_00_00", "A file with this name already exists"}};
        for (String[] name : refused) {
            user.tap("Rename");
            ((EditText) user.find("Photo_2026_0102_09_00_00")).setText(name[0]);
            user.tap("OK");
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
            // A refused name leaves the file and its title as they were.
            assertTrue(new File(newer.path).isFile());
            assertNotNull(user.find(newer.title));
        }

        user.tap("Rename");
        EditText field = (EditText) user.find("Photo_2026_0102_09_00_00");
        field.setText("a:b/c*d?");
        // The field drops the four characters : / * ? as they are typed, leaving only the letters.
        assertEquals("abcd", field.getText().toString());
    }

    /** A screenshot whose name has no extension opens for a rename with its whole name. */
    @Test
    public void renameTakesANameWithoutExtension() throws Exception {
        // Back to the list, so a third screenshot can be added and opened.
        user.back();
        SavedMedia.screenshot("Photo_2026_0102_10_00_00", GREEN, EARLIER + 7200);
        user.finishWork();
        // The screenshot just added is the newest, so it is now item 0.
        user.tapItem(0);
        user.letTimePass(Duration.ofMillis(600));
        user.tap("Rename");

        // With no extension to strip, the rename field holds the whole name.
        assertTrue(user.find("Photo_2026_0102_10_00_00") instanceof EditText);
    }
}
