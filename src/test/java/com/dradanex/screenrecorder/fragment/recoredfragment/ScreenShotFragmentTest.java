/*
 * Drives Home's Screenshots tab through User and SavedMedia. Most tests first save two screenshots
 * an hour apart and switch to the tab, then check the grid's order, sharing, deletion and
 * long-press selection. Two tests put a NoAd into the shared MyNativeLoadedList singleton first:
 * one to show that an ad slot is not counted when everything is selected, the other to build an
 * ImageAdapter directly, without Home, and check its item count and sort. dropTheAds clears that
 * singleton after every test, so an ad added in one test cannot change the counts in the next.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.adapter.ImageAdapter;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Image;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The Screenshots tab of Home: a grid of the screenshots taken. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotFragmentTest {

    /**
     * Creation time in seconds, as SavedMedia.screenshot takes it; later shots add whole seconds
     * to it, 3600 for one hour.
     */
    private static final long EARLIER = 1767340800L;

    private final User user = new User();
    /**
     * Set by takeTwoScreenshots: older is saved with EARLIER and newer an hour later, so newer is
     * expected at grid position 0.
     */
    private Image older;
    private Image newer;

    /**
     * SavedMedia requires Home to be open because it calls the capture listener to reload the
     * list, so openHome must come first; finishWork follows each save before the next save or the
     * tab switch.
     */
    private void takeTwoScreenshots() throws Exception {
        user.openHome();
        older = SavedMedia.screenshot("Photo_2026_0102_08_00_00.jpg", 0xffff0000, EARLIER);
        user.finishWork();
        newer = SavedMedia.screenshot("Photo_2026_0102_09_00_00.jpg", 0xff00ff00, EARLIER + 3600);
        user.finishWork();
        user.tap("Screenshots");
        user.letTimePass(Duration.ofMillis(600));
    }

    @Test
    public void showsTheScreenshotsNewestFirst() throws Exception {
        takeTwoScreenshots();
        assertEquals(2, user.shownList().getChildCount());

        // Position 0 must open newer and position 1 older; finding each title on the opened screen
        // checks the order, and back returns to the grid before the next tile.
        for (Image shot : new Image[]{newer, older}) {
            user.tapItem(shot == newer ? 0 : 1);
            user.letTimePass(Duration.ofMillis(600));
            assertNotNull(user.find(shot.title));
            user.back();
            user.letTimePass(Duration.ofMillis(600));
        }
    }

    @Test
    public void sharesTheSelectedScreenshots() throws Exception {
        takeTwoScreenshots();
        user.tap("Select");
        user.tapItem(0);
        user.tapItem(1);
        Intent chooser = user.tapOut(user.find("Share"));

        // The tap starts a chooser, and the send intent being checked is the one carried in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both selected URIs arrive in grid order, newer at position 0 first, then older.
        assertEquals(Arrays.asList(Uri.parse(newer.uri), Uri.parse(older.uri)), streams);
    }

    @Test
    public void deletesTheSelectedScreenshots() throws Exception {
        takeTwoScreenshots();
        user.tap("Select");
        // Position 1 is the older shot, so only older's file should be removed.
        user.tapItem(1);
        user.tap("Delete");
        user.tap("OK");
        user.finishWork();

        assertFalse(new File(older.path).exists());
        assertTrue(new File(newer.path).isFile());
        // One tile is left, and Select showing again means the selection mode ended with the
        // delete.
        assertEquals(1, user.shownList().getChildCount());
        assertNotNull(user.find("Select"));
    }

    /** With a native ad loaded, the grid's ad slot is not a screenshot one can select. */
    @Test
    public void anAdSlotIsNoScreenshot() throws Exception {
        user.openHome();
        MyNativeLoadedList.getInstance().add(new NoAd());
        for (int i = 0; i < 10; i++) {
            SavedMedia.screenshot("Photo_" + i + ".jpg", 0xff0000ff, EARLIER + i);
            user.finishWork();
        }
        user.tap("Screenshots");
        user.letTimePass(Duration.ofMillis(600));
        user.tap("Select");
        user.tap("Select all");

        // Ten shots with one ad loaded: after Select all the count reads 10, so the ad slot was
        // not selected with them.
        assertNotNull(user.find("10"));
    }

    /** A long press selects the screenshot it lands on and starts the selection with it. */
    @Test
    public void aLongPressSelectsTheScreenshot() throws Exception {
        takeTwoScreenshots();
        // The tile of the newest shot, long pressed at its centre.
        View tile = user.shownList().findViewHolderForAdapterPosition(0).itemView;
        user.longPressDrag(tile, tile.getWidth() / 2f, tile.getHeight() / 2f, 0, 0);

        // The count of 1 and the tile's checked box show that the press both started the selection
        // and selected this tile.
        assertNotNull(user.find("1"));
        assertTrue(((CheckBox) tile.findViewById(R.id.checkbox)).isChecked());
    }

    /**
     * The grid puts its ad slots in its own list, not in the list it was given, and sorts shots
     * of the same date, or of the same size, without a complaint from the sort.
     */
    @Test
    public void theGridSortsShotsOfTheSameDateOrSize() {
        MyNativeLoadedList.getInstance().add(new NoAd());
        ArrayList<Image> shots = shotsOfTwoDatesAndSizes();
        ImageAdapter grid = new ImageAdapter(RuntimeEnvironment.getApplication(), shots);
        assertEquals(32, shots.size());
        // With one ad loaded the adapter reports 34 items for 32 shots while shots still holds 32,
        // so the ad slots live only in the adapter's own list.
        assertEquals(34, grid.getItemCount());

        // Each sort key gets a fresh list; with first argument 1, for keys 0 and 2 alike, a size-1
        // shot must come first and a size-0 shot last.
        for (int sortBy : new int[]{0, 2}) {
            shots = shotsOfTwoDatesAndSizes();
            grid.sort(1, sortBy, shots);
            assertEquals(1, shots.get(0).size);
            assertEquals(0, shots.get(31).size);
        }
    }

    /** 32 screenshots, taken at one of two times, of one of two sizes, in turn. */
    private static ArrayList<Image> shotsOfTwoDatesAndSizes() {
        ArrayList<Image> shots = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Even i gives size 0 and time EARLIER, odd i size 1 and EARLIER + 1, so 16 shots
            // share each value and the sort has to compare many equal keys.
            shots.add(new Image("Photo_" + i + ".jpg", i % 2, "/Photo_" + i + ".jpg", EARLIER + i % 2));
        }
        return shots;
    }

    @After
    public void dropTheAds() {
        // The list is a shared singleton; clearing it here keeps ads added by these tests out of
        // later tests' item counts.
        MyNativeLoadedList.getInstance().getAll().clear();
    }

    /** A loaded ad with only a headline. */
    public static class NoAd extends UnifiedNativeAd {
        /**
         * VideoFragmentTest loads this class too; every accessor but the headline returns null,
         * and destroy does nothing.
         */
        @Override public String getHeadline() { return "An ad"; }
        @Override public String getBody() { return null; }
        @Override public String getCallToAction() { return null; }
        @Override public String getPrice() { return null; }
        @Override public String getStore() { return null; }
        @Override public String getAdvertiser() { return null; }
        @Override public NativeAd.Image getIcon() { return null; }
        @Override public Double getStarRating() { return null; }
        @Override public void destroy() { }
    }
}
