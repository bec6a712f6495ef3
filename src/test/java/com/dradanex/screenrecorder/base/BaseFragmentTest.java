/*
 * Checks that back on a stacked fragment removes that fragment alone. The test stacks two plain
 * fragments in a minimal BaseActivity host. It runs the pending fragment transactions by idling
 * the main looper, presses back on the top fragment, and idles again before it checks the fragment
 * manager and the activity.
 */
package com.dradanex.screenrecorder.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.dradanex.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the record service out: only the screen stacking is under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    /** Back on the top screen leaves that screen only; the one below stays, as does the activity. */
    @Test
    public void backLeavesOnlyTheTopFragment() {
        // setup() takes the activity through create, start and resume, so fragments can be added
        // at once.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ScreenFragment below = new ScreenFragment();
        ScreenFragment top = new ScreenFragment();
        activity.addFragment(below, R.id.root, TypeAnim.NONE);
        // Two fragments go into the same container: below with no animation, then top with the
        // right-to-left one.
        activity.addFragment(top, R.id.root, TypeAnim.RTL);
        // The adds run as fragment transactions, so nothing is attached until the main looper runs
        // its queue.
        shadowOf(Looper.getMainLooper()).idle();

        top.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager manager = activity.getSupportFragmentManager();
        assertFalse(top.isAdded());
        assertTrue(below.isAdded());
        assertSame(below, manager.findFragmentById(R.id.root));
        // One back-stack entry still remains after the pop, so back had somewhere to return to and
        // did not close the activity.
        assertEquals(1, manager.getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    /** MainActivity's layout (its root container) in the app's theme, with nothing else set up. */
    public static class HostActivity extends BaseActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be in place before any view is inflated, so it is set ahead of
            // super.onCreate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getView() {
            return R.layout.activity_main;
        }

        @Override
        public void initViews() {
        }
    }

    public static class ScreenFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough here, because only adding and removing the fragment is
            // tested.
            return new FrameLayout(requireContext());
        }

        @Override
        protected void initViews() {
        }

        @Override
        public void onUpdateUIPermissionGranted() {
        }
    }
}
