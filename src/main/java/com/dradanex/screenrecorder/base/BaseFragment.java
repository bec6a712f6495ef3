package com.dradanex.screenrecorder.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens that are fragments. The subclass inflates its view in onCreateView
 * and wires it in initViews, which runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, kept from onAttach: subclasses use it as their Context and to hand back
     * presses to the activity.
     */
    protected Activity mContext;

    /**
     * True between onStop and the next onStart. Results that arrive then must wait, because the
     * fragment manager can no longer change the screen.
     */
    protected boolean isStopped = false;

    /**
     * Runs from onViewCreated, so the view exists and findViewById works here.
     */
    protected abstract void initViews();

    /**
     * Called when the permissions a screen waits for have been granted.
     */
    public abstract void onUpdateUIPermissionGranted();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taken from requireActivity rather than the context argument, so it is always an
        // Activity.
        mContext = requireActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    protected <T extends View> T findViewById(int id) {
        // Goes through requireView, so it throws before onCreateView has returned a view and after
        // onDestroyView.
        return requireView().findViewById(id);
    }

    /**
     * Screens open other screens in the activity's containers, not inside themselves, so they
     * stack the same way as the ones the activity adds.
     */
    protected void addFragment(Fragment fragment, int containerId, TypeAnim anim) {
        // Uses the activity's fragment manager, not the child one, so containerId must be a
        // container in the activity's layout.
        BaseActivity.addFragment(requireActivity().getSupportFragmentManager(), fragment, containerId, anim);
    }

    /**
     * Callbacks that finish late (ads, ffmpeg) check this before they touch the screen.
     */
    protected boolean isFragmentAdded() {
        return isAdded();
    }

    /**
     * Opens the system page where the user lets this app draw over other apps. The answer comes
     * back in onActivityResult with request code 1222.
     */
    protected void startActivityPermissionOnTop() {
        // The package: URI opens the page for this app instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + requireContext().getPackageName()));
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, 1222);
    }

    /**
     * Leaves this screen. Screens are added on the back stack (addFragment), so popping it shows
     * the one below again. The activity's onBackPressed is not called, because the activities
     * hand their back presses to these methods.
     */
    public void onBackPressed() {
        // Pops the top entry of the manager this fragment was added to. If another screen sits
        // above this one, that screen goes instead.
        getParentFragmentManager().popBackStack();
    }
}
