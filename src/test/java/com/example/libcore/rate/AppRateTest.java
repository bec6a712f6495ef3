/*
 * Checks when AppRate shows its rating dialog in a Robolectric activity, using the stored
 * SharedPreferences times to fake elapsed days. Each test configures a fresh builder, calls
 * monitor, and then asks showRateDialogIfMeetsConditions. It finally clicks buttons in the shown
 * dialog to test later decisions. The last test shows the exit bottom sheet and recreates the
 * activity to see whether the sheet survives.
 */
package com.example.libcore.rate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dradanex.screenrecorder.fragment.recoredfragment.ScreenShotFragmentTest;
import com.example.libcore.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** When the rate dialog may appear, as LibRate configures it (any launch, 90-day reminder). */
@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

    /**
     * This is one day in milliseconds, 86,400,000. The 24L literal keeps the product in long, so
     * 91 * DAY = 7,862,400,000 does not overflow an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Every test uses a 90-day remind interval with debug off. The builder is returned so a caller
     * can chain monitor or setDebug.
     */
    private AppRate configure(int installDays, int launchTimes) {
        return AppRate.with(activity)
                .setInstallDays(installDays)
                .setLaunchTimes(launchTimes)
                .setRemindInterval(90)
                .setDebug(false)
                .setLayout(0)
                .setOnRateListener(null);
    }

    /** Moves a stored time back, as if that many days had passed. */
    private void daysPass(String key, int days) {
        SharedPreferences prefs = PreferenceHelper.getPreferences(activity);
        // A missing key reads as 0. Subtracting days * DAY moves the stored time earlier, and
        // apply updates the in-memory preferences at once, so the next check sees it.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - days * DAY).apply();
    }

    private Dialog shownDialog() {
        // The newest dialog Robolectric recorded must exist and still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void waitsForEnoughLaunchesAndDaysSinceInstall() {
        // With launchTimes 2, one monitor call is not enough for the dialog.
        configure(0, 2).monitor();
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));

        // The second monitor call meets the launch count, but installDays 3 is still unmet.
        configure(3, 2).monitor();
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));

        // Moving the install date back 4 days exceeds the 3 required.
        daysPass(PreferenceHelper.KEY_INSTALL_DATE, 4);
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
        shownDialog();
    }

    /** "Remind me later" hides the dialog for the remind interval, then it comes back. */
    @Test
    public void remindLaterWaitsForTheRemindInterval() {
        configure(0, 1).monitor();
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
        shownDialog().findViewById(R.id.btn_remind_later).performClick();

        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));
        // 91 days passes the 90-day remind interval.
        daysPass(PreferenceHelper.KEY_REMIND_INTERVAL, 91);
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
    }

    /** A low star rating ends the prompt for good; only debug mode still shows it. */
    @Test
    public void ratingEndsThePromptForGood() {
        configure(0, 1).monitor();
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
        shownDialog().findViewById(R.id.star_2).performClick();
        // This runs main-looper tasks queued within 300 ms of the star click, so the click's
        // effects land before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        configure(0, 1).monitor();
        assertFalse(AppRate.showRateDialogIfMeetsConditions(activity));

        // No monitor call here: debug mode alone brings the dialog back.
        configure(0, 1).setDebug(true);
        assertTrue(AppRate.showRateDialogIfMeetsConditions(activity));
    }

    /** The exit sheet the system builds again, after a rotation, has lost its ad and closes. */
    @Test
    public void aRebuiltExitSheetCloses() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BottomDialogExitApp.newInstance(new ScreenShotFragmentTest.NoAd(), () -> { }).show(screen.get().getSupportFragmentManager(), "BottomDialogExit");
        // Idling commits the show transaction, so the tagged fragment is added.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("BottomDialogExit").isAdded());

        // After recreation and an idle, the tag finds nothing, so the restored sheet removes
        // itself instead of staying on screen.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("BottomDialogExit"));
    }
}
