package com.dradanex.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.activity.SplashActivity;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.service.RecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home's multi-selection across its tabs, and leaving the app from Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final User user = new User();
    private Activity home;

    @Before
    public void recordAVideo() throws Exception {
        home = user.openHome();
        // Saved only after Home is open, since SavedMedia ends with a list reload through Home's
        // listener; finishWork then lets that reload finish before any row is tapped.
        SavedMedia.video("2026_01_02_08_00_00.mp4", 1, 1767340800L);
        user.finishWork();
    }

    /** Back first leaves the multi-selection, then asks for a rating; any answer closes the app. */
    @Test
    public void backLeavesTheSelectionThenAsksForARatingAndCloses() {
        user.tap("Select");
        user.tap("2026_01_02_08_00_00.mp4");
        // The first back only ends the selection: Select comes back, the selection bar goes, and
        // no dialog opens.
        user.back();
        assertNotNull(user.find("Select"));
        assertNull(user.find("Select all"));
        assertNull(user.openDialog());

        // Only the second back asks for the rating, and Home keeps running until the dialog is
        // answered.
        user.back();
        assertNotNull(user.find("Do you enjoy this app? Please take a moment to rate it. Thank you for your support!"));
        assertFalse(home.isFinishing());
        user.tap("No, thanks");
        assertTrue(home.isFinishing());
    }

    /** Once the rating is answered for good, a second back within two seconds leaves. */
    @Test
    public void aSecondBackWithinTwoSecondsLeavesOnceRated() throws Exception {
        user.back();
        user.tap("Don't ask again");
        // The answer closed the app, so it is launched anew to reach the two-press exit.
        Activity again = user.launch();
        assertTrue(again instanceof MainActivity);

        user.back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The wait must exceed the two-second window, so the next press counts as a first press
        // again.
        Thread.sleep(2500); // LibRate times the two presses with the wall clock
        user.back();
        // That press only starts a new count; it neither leaves nor opens a dialog.
        assertFalse(again.isFinishing());
        assertNull(user.openDialog());
        user.back();
        assertTrue(again.isFinishing());
    }

    /**
     * A Home opened while the recorder service was away and closed before it came back is not
     * told of its return.
     */
    @Test
    public void aClosedHomeIsNotToldOfTheServiceComingBack() throws Exception {
        RecordService recorder = user.recorder();
        // The first bound connection is Home's link to the recorder; calling it by hand stands for
        // the service going away and coming back.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(app, RecordService.class));
        user.back();
        user.tap("No, thanks");
        Activity again = user.launch();
        user.back();
        user.back();
        // Home is destroyed before the service comes back, so the callback below reaches only a
        // closed Home.
        assertTrue(again.isDestroyed());

        // The same recorder must still be the one the user reaches after the late reconnect.
        connection.onServiceConnected(new ComponentName(app, RecordService.class), recorder.onBind(null));
        assertSame(recorder, user.recorder());
    }

    /** The splash opens Home once, though an answer it waits for comes again after that. */
    @Test
    public void theSplashOpensHomeOnce() throws Exception {
        // Without the overlay permission the splash offers the notification route, which opens
        // Home at once.
        ShadowSettings.setCanDrawOverlays(false);
        Activity splash = user.launch();
        Activity again = user.tap("Use the notification instead");
        assertTrue(again instanceof MainActivity);

        ((SplashActivity) splash).onPermissionGranted();
        // The grant arriving later must not open a second Home; settling leaves the same activity
        // on top.
        assertSame(again, user.settle());
    }

    /** Going to another tab ends the multi-selection, as back does. */
    @Test
    public void anotherTabEndsTheSelection() {
        user.tap("Select");
        user.tap("2026_01_02_08_00_00.mp4");
        user.tap("Settings");
        // 600 ms lets the tab switch settle before the views are read.
        user.letTimePass(Duration.ofMillis(600));

        assertNull(user.find("Select all"));
        user.tap("Videos");
        user.letTimePass(Duration.ofMillis(600));
        assertNotNull(user.find("Select"));
    }
}
