/*
 * Drives Home's Settings tab through User: the @Before opens Home and switches to the tab, then
 * each test taps rows, picks choices in their dialogs and checks both what a row shows and what
 * Preferences returns. Each row is scrolled to before it is tapped or read; the private helpers
 * choose and assertShows bundle that pattern. Other tests check the two overlays that their rows
 * turn on and off, the storage dialog, the intents started for feedback and sharing, the version
 * text, and that choices survive closing and reopening the app.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.service.ScreenRecordingAudioSource;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.regex.Pattern;

/** The Settings tab of Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final User user = new User();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void openTheSettings() throws Exception {
        user.openHome();
        user.tap("Settings");
        // 600 ms pass after the tab tap before any row is looked up; the same wait follows every
        // tab tap in these tests.
        user.letTimePass(Duration.ofMillis(600));
    }

    /**
     * Each recording setting shows the choice and stores it where the recorder reads it
     * (RecorderScreen.prepare on this screen below 1080p, RecordService's countdown).
     */
    @Test
    public void recordingSettingsAreShownAndReadByTheRecorder() {
        choose("Resolution", "480p");
        choose("Quality", "Medium");
        choose("Frame rate (FPS)", "60");
        choose("Orientation", "Portrait");
        user.scrollTo("Countdown");
        user.tap("Countdown");
        user.choose("5 seconds");
        user.scrollTo("Record audio");
        // Record audio is handled by hand rather than with choose so that the note about internal
        // audio can be checked while its dialog is still open.
        user.tap("Record audio");
        user.choose("Internal audio");
        assertNotNull(user.find("Internal audio records only the sound of apps that allow it. Other apps are recorded without sound."));
        user.tap("OK");

        // Pairs of row title and expected value, walked two at a time below.
        String[] rows = {"Resolution", "480p", "Quality", "Medium", "Frame rate (FPS)", "60",
                "Record audio", "Internal audio", "Orientation", "Portrait", "Countdown", "5 seconds"};
        for (int i = 0; i < rows.length; i += 2) {
            assertShows(rows[i], rows[i + 1]);
        }

        // The stored values as the recorder reads them: 480p comes back as 480 through
        // Utils.getWithResolution, Medium as a bitrate of 2,500,000, Portrait as orientation 2 and
        // 5 seconds as countdown index 2.
        assertEquals(480, Utils.getWithResolution(Preferences.getIndexresolution(app)));
        assertEquals(2_500_000, Preferences.getBitrate(app));
        assertEquals(60, Preferences.getFps(app));
        assertEquals(2, Preferences.getOrientation(app));
        assertEquals(2, Preferences.getIndexCountTime(app));
        assertEquals(ScreenRecordingAudioSource.INTERNAL, Preferences.getRecordType(app));
    }

    @Test
    public void floatingBallAndScreenshotButtonComeAndGo() {
        user.scrollTo("Screenshot button");
        // At the start the floating ball overlay is shown and the screenshot button is not; each
        // row's tap below flips only its own overlay, checked twice for each.
        assertNotNull(user.overlay(R.id.btn_menu));
        assertNull(user.overlay(R.id.btn_action_capture));

        user.tap("Floating ball");
        assertNull(user.overlay(R.id.btn_menu));
        user.tap("Screenshot button");
        assertNotNull(user.overlay(R.id.btn_action_capture));
        user.tap("Floating ball");
        assertNotNull(user.overlay(R.id.btn_menu));
        user.tap("Screenshot button");
        assertNull(user.overlay(R.id.btn_action_capture));
    }

    @Test
    public void showsWhereVideosGoAndTheFreeSpace() {
        // The row's value is the app folder path itself; tapping it opens a view that names the
        // folder and shows the space.
        assertShows("Video location", AppUtils.getAppFolder());
        user.tap("Video location");

        String total = Formatter.formatFileSize(app, Environment.getExternalStorageDirectory().getTotalSpace());
        assertNotNull(user.find("H2OScreenRecorder"));
        // Expects a formatted size, a slash, the external storage total and "available";
        // Pattern.quote keeps the dots in the total literal, so "12.3 GB" cannot match "12x3 GB".
        assertTrue(user.texts().stream().anyMatch(text -> text.matches("[0-9.,]+ [kMGT]?B/" + Pattern.quote(total) + " available")));
    }

    @Test
    public void sendsFeedbackByMail() {
        user.scrollTo("Feedback");
        // The tap starts a chooser, and the mail intent checked is the one inside its
        // EXTRA_INTENT.
        Intent mail = user.tapOut(user.find("Feedback")).getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@mail.example"), mail.getData());
    }

    @Test
    public void sharesTheApp() {
        user.scrollTo("Share app");
        Intent send = user.tapOut(user.find("Share app")).getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the share text, with the package id, is checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dradanex.screenrecorder"));
    }

    @Test
    public void showsTheVersion() throws Exception {
        user.scrollTo("Version");
        user.tap("Version");

        // The expected text is built from the installed package's versionName, so it follows
        // whatever version the build sets.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertNotNull(user.find("Version " + version));
    }

    /** The choices are there again when the app is opened anew, shown and checked in their dialogs. */
    @Test
    public void choicesLastAfterTheAppIsOpenedAgain() throws Exception {
        choose("Frame rate (FPS)", "20");
        choose("Orientation", "Landscape");
        // Back then "No, thanks" closes Home through the rating dialog, as HomeFragmentTest shows;
        // launch opens the app anew, so the values below must come from storage.
        user.back();
        user.tap("No, thanks");
        user.launch();
        user.tap("Settings");
        user.letTimePass(Duration.ofMillis(600));

        assertShows("Frame rate (FPS)", "20");
        assertShows("Orientation", "Landscape");
        user.scrollTo("Frame rate (FPS)");
        user.tap("Frame rate (FPS)");
        // In the reopened Frame rate dialog, 20 is the checked choice at list position 1, and
        // Preferences still reads 20.
        assertEquals(1, ((AlertDialog) user.openDialog()).getListView().getCheckedItemPosition());
        assertEquals(20, Preferences.getFps(app));
    }

    /** The setting's row shows the value under its title. */
    private void assertShows(String setting, String value) {
        // The value must be the very next text after the title in user.texts(); if the title is
        // missing, indexOf gives -1 and texts.get(0) is compared instead.
        user.scrollTo(value);
        user.scrollTo(setting);
        List<String> texts = user.texts();
        assertEquals(value, texts.get(texts.indexOf(setting) + 1));
    }

    /**
     * Opens the setting's dialog, picks the choice by its text and confirms with OK.
     */
    private void choose(String setting, String choice) {
        user.scrollTo(setting);
        user.tap(setting);
        user.choose(choice);
        user.tap("OK");
    }
}
