/*
 * Lets fragments recolor the status bar from a color resource and set the light-status-bar flag,
 * on API 23 and above; on older versions the call does nothing. The fragment must be attached,
 * because the method goes through requireActivity and requireContext.
 */
package com.dradanex.screenrecorder.base;

import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

public abstract class BaseStatusBarFragment extends BaseFragment {

    /**
     * color is a color resource ID, resolved through ContextCompat.getColor.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;   // add SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to flag
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireContext(), color));
            }
        }
    }
}
