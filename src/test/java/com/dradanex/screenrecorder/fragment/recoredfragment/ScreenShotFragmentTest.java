package com.dradanex.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.model.Image;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The Screenshots tab of Home: a grid of the screenshots taken. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotFragmentTest {

    private static final long EARLIER = 1767340800L;

    private final User user = new User();
    private Image older;
    private Image newer;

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

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse(newer.uri), Uri.parse(older.uri)), streams);
    }

    @Test
    public void deletesTheSelectedScreenshots() throws Exception {
        takeTwoScreenshots();
        user.tap("Select");
        user.tapItem(1);
        user.tap("Delete");
        user.tap("OK");
        user.finishWork();

        assertFalse(new File(older.path).exists());
        assertTrue(new File(newer.path).isFile());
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

        assertNotNull(user.find("10"));
    }

    @After
    public void dropTheAds() {
        MyNativeLoadedList.getInstance().getAll().clear();
    }

    /** A loaded ad with only a headline. */
    private static class NoAd extends UnifiedNativeAd {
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
