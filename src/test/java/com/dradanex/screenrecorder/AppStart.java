package com.dradanex.screenrecorder;

import com.dradanex.screenrecorder.host.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): opens the app from its launcher entry under Robolectric, with the real
 * MyApplication and bound services, and walks a new user's way to Home, printing each screen's
 * texts and saving a PNG of it under target/screens/. Run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The user drives the app the way a person would: launching it, tapping and granting.
     */
    private final User user = new User();
    /**
     * This counter numbers the PNGs so they sort in the order the screens were shown.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        user.launch();
        show("splash, asking to draw over other apps");
        // The tap finds the button by its text on the current screen, so the label must match the
        // string resource.
        user.tap(user.top().getString(R.string.action_allow));
        // The overlay must be allowed before the main screen appears, so this step has to stay
        // before the storage request.
        user.allowDrawOverApps();
        show("main, asking for storage and microphone");
        user.tap(user.top().getString(R.string.grant_permission));
        user.allowPermissions();
        show("home");
    }

    private void show(String what) throws Exception {
        // The name is the step number plus the activity class, for example "1-<ActivityName>.png".
        File png = user.saveScreenshot(new File("target/screens", ++screen + "-" + user.top().getClass().getSimpleName() + ".png"));
        System.out.println("== " + what + " | " + user.describeScreen() + " | " + png);
    }
}
