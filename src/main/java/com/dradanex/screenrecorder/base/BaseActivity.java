package com.dradanex.screenrecorder.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradanex.screenrecorder.R;

/**
 * Base of the screens that host fragments: the subclass names its layout and does all its set-up
 * in initViews, which runs once the layout is in place.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Layout resource id that onCreate passes to setContentView.
     */
    protected abstract int getView();

    /**
     * Runs after setContentView, so views of the layout can be looked up here.
     */
    public abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because the views it looks up exist only after this call.
        setContentView(getView());
        initViews();
    }

    /**
     * Puts the fragment over what the container already shows, on the back stack, so back (or
     * popBackStack) returns to the screen below it as it was left.
     */
    public void addFragment(Fragment fragment, int containerId, TypeAnim anim) {
        addFragment(getSupportFragmentManager(), fragment, containerId, anim);
    }

    /**
     * Shared with BaseFragment. Fragments are added over each other and the one below stays, so
     * only the added fragment moves: in with the enter animation, out again on pop with its
     * reverse.
     */
    static void addFragment(FragmentManager manager, Fragment fragment, int containerId, TypeAnim anim) {
        FragmentTransaction transaction = manager.beginTransaction();
        switch (anim) {
            case LTR:
                // Arguments are enter, exit, popEnter, popExit. Exit and popEnter stay 0 because
                // the fragment below is never removed and should not move.
                transaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left);
                break;
            case RTL:
                transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
                break;
            case BTT:
                transaction.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom);
                break;
            case TTB:
                transaction.setCustomAnimations(R.anim.slide_in_top, 0, 0, R.anim.slide_out_top);
                break;
            case FADE_IN:
                transaction.setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out);
                break;
            case FADE_OUT:
                // Shows at once and only fades when it leaves.
                transaction.setCustomAnimations(0, 0, 0, R.anim.fade_out);
                break;
            // A value with no case here adds the fragment with no animation.
            default:
                break;
        }
        // add, not replace, keeps the fragment below alive with its state. The unnamed back stack
        // entry is popped one at a time. commit() throws if the activity has already saved its
        // state.
        transaction.add(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
