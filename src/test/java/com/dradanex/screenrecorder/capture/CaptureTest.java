/*
 * Tests screenshots end to end through the User helper. The paths covered are the floating menu,
 * the notification and the separate screenshot button. For each, the test grants capture consent,
 * lets simulated time pass and waits for the image preview. It checks the saved JPEG on disk, its
 * database row, the preview's share, full-screen and delete actions, and how many items the
 * Screenshots tab lists. Two tests block the save or turn off the floating ball, and check that
 * the app recovers and that the screenshot button keeps where it was dropped.
 */
package com.dradanex.screenrecorder.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.FullImageActivity;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.activity.PreviewCaptureImageActivity;
import com.dradanex.screenrecorder.fragment.recoredfragment.HomeFragment;
import com.dradanex.screenrecorder.host.User;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final User user = new User();

    /**
     * The menu's Screenshot: consent, a JPEG of the screen without the overlays in the gallery and
     * the database, its preview (share, full screen) and the Screenshots tab.
     */
    @Test
    public void screenshotFromTheMenu() throws Exception {
        user.openHome();
        // The image count is taken before the screenshot, so the tab can later be checked for
        // exactly one more.
        int saved = DatabaseHelper.getInstance(app).getAllImages().size();
        user.tapInMenu(R.id.btn_action_capture);
        user.allowScreenCapture();
        // One simulated second lets the capture run before the preview is awaited.
        user.letTimePass(Duration.ofSeconds(1));
        user.await(() -> user.top() instanceof PreviewCaptureImageActivity);

        String path = user.top().getIntent().getStringExtra("extra_image_path");
        // The JPEG must sit directly in the Photo folder under the external storage's DCIM
        // directory.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/Photo"), new File(path).getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(path);
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        // The saved image has the full display size, so the capture was not cropped or scaled.
        assertEquals(display.widthPixels, jpeg.getWidth());
        assertEquals(display.heightPixels, jpeg.getHeight());
        // Home's white toolbar, where the floating ball would lie if it had not been hidden.
        assertEquals(Color.WHITE, jpeg.getPixel(5, 5) | 0x0f0f0f);
        assertTrue(DatabaseHelper.getInstance(app).getAllImages().stream().anyMatch(image -> image.path.equals(path)));
        // The floating ball is shown again once the capture is done.
        assertNotNull(user.overlay(R.id.btn_menu));

        user.letTimePass(Duration.ofSeconds(1));
        Intent share = user.tapOut(user.top().findViewById(R.id.share_activity));
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The extra is a String and EXTRA_STREAM a Uri, so the Uri is turned into text before
        // comparing.
        assertEquals(user.top().getIntent().getStringExtra("extra_image_uri"),
                String.valueOf((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        user.tap(user.top().findViewById(R.id.preview_image));
        assertTrue(user.top() instanceof FullImageActivity);
        // The full-screen activity gets the image path under the same "edit_video" key the video
        // player uses.
        assertEquals(path, user.top().getIntent().getStringExtra("edit_video"));
        ImageView photo = user.top().findViewById(R.id.photo);
        // The photo loads asynchronously, so the test waits for its drawable instead of checking
        // at once.
        user.await(() -> photo.getDrawable() != null);

        user.back();
        user.tap(user.top().findViewById(R.id.btn_photo));
        user.letTimePass(Duration.ofSeconds(1));
        // The tab fills its list asynchronously, so the test polls until the count is one more
        // than before the screenshot.
        user.await(() -> screenshotsShown() == saved + 1);
    }

    /**
     * The notification's Screenshot and the screenshot button; the preview's delete, once
     * confirmed, removes the JPEG, its row and its place in the Screenshots tab.
     */
    @Test
    public void screenshotButtonAndDelete() throws Exception {
        user.openHome();
        // This screenshot comes from the notification's button rather than the menu.
        user.tapNotification(R.id.capture_btn);
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(1));
        user.await(() -> user.top() instanceof PreviewCaptureImageActivity);
        user.tap(user.top().findViewById(R.id.close_btn));
        // The count is read after the first screenshot is saved, so the delete below is measured
        // against it.
        int saved = DatabaseHelper.getInstance(app).getAllImages().size();

        user.tapInMenu(R.id.btn_setting);
        // This Settings switch turns on the separate screenshot button overlay that is pressed
        // below.
        user.tap(user.overlay(R.id.iv_screenshort_check));
        Thread.sleep(1000); // screenshots are named by the wall clock's second
        user.press(user.overlay(R.id.btn_action_capture));
        user.letTimePass(Duration.ofSeconds(1));
        user.await(() -> user.top() instanceof PreviewCaptureImageActivity);
        String path = user.top().getIntent().getStringExtra("extra_image_path");
        assertTrue(new File(path).isFile());
        // Exactly one row is added for the new screenshot.
        assertEquals(saved + 1, DatabaseHelper.getInstance(app).getAllImages().size());

        user.letTimePass(Duration.ofSeconds(1));
        user.tap(user.top().findViewById(R.id.delete_activity));
        user.tap(user.openDialog().findViewById(R.id.confirm));
        assertTrue(user.top() instanceof MainActivity);
        assertFalse(new File(path).exists());
        // The confirmed delete takes the database back to its count from before this screenshot.
        assertEquals(saved, DatabaseHelper.getInstance(app).getAllImages().size());
        user.tap(user.top().findViewById(R.id.btn_photo));
        user.letTimePass(Duration.ofSeconds(1));
        user.await(() -> screenshotsShown() == saved);
    }

    /**
     * When the screenshot can't be saved (here the Photo folder can't be made), no preview opens
     * and the floating ball comes back, so the next screenshot works.
     */
    @Test
    public void failedSaveBringsTheBallBack() throws Exception {
        user.openHome();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/H2OScreenRecorder/Photo");
        folder.getParentFile().mkdirs();
        // A plain file put at the Photo folder's path means the folder can't be created there, so
        // saving the screenshot fails.
        assertTrue(folder.createNewFile());
        user.tapInMenu(R.id.btn_action_capture);
        user.allowScreenCapture();
        user.letTimePass(Duration.ofSeconds(1));
        // Only the ball coming back shows that the failed save was handled; the next line shows no
        // preview opened.
        user.await(() -> user.overlay(R.id.btn_menu) != null);
        assertTrue(user.top() instanceof MainActivity);

        // Once the blocking file is removed, the next screenshot saves and its preview opens.
        assertTrue(folder.delete());
        user.tapInMenu(R.id.btn_action_capture);
        user.letTimePass(Duration.ofSeconds(1));
        user.await(() -> user.top() instanceof PreviewCaptureImageActivity);
    }

    /**
     * The screenshot button, turned on in Settings by a user who would not have the ball, stays
     * where it is dropped.
     */
    @Test
    public void screenshotButtonStaysWhereDroppedWithoutTheBall() throws Exception {
        // launch() starts the app fresh, so the onboarding choices are made below instead of going
        // straight to Home.
        user.launch();
        user.tap(app.getString(R.string.use_notification));
        user.tap(app.getString(R.string.grant_permission));
        user.allowPermissions();
        user.tap(user.top().findViewById(R.id.btn_setting));
        user.letTimePass(Duration.ofSeconds(1));
        user.scrollTo(app.getString(R.string.setting_floating_screenshot));
        user.tap(app.getString(R.string.setting_floating_screenshot));
        user.allowDrawOverApps();
        // Without the ball, the screenshot button is the only overlay on screen.
        assertNull(user.overlay(R.id.btn_menu));

        View button = user.overlay(R.id.btn_action_capture);
        // A long press at (10, 400) drags the button 200 pixels up.
        user.longPressDrag(button, 10, 400, 0, -200);
        // The overlay window's y is read from its root view's layout params, which hold where the
        // window was left after the drag.
        assertEquals(200, ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).y);
    }

    /** How many screenshots the Screenshots tab lists. */
    private int screenshotsShown() {
        // Only works while Home is on top: MainActivity's root container must hold the
        // HomeFragment whose current tab is the list.
        Fragment tab = ((HomeFragment) ((MainActivity) user.top()).getSupportFragmentManager().findFragmentById(R.id.root)).getTab();
        RecyclerView list = tab.requireView().findViewById(R.id.videos_rv);
        // The count comes from the adapter, not from the child views, so rows scrolled off screen
        // still count.
        return list.getAdapter().getItemCount();
    }
}
