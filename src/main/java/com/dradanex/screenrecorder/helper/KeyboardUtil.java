/*
 * Shows and hides the soft keyboard through InputMethodManager and keeps a static isKeyboardShown
 * flag. Only the two View-based methods update that flag. The class also removes a global layout
 * listener under whichever method name the running Android version supports.
 */
package com.dradanex.screenrecorder.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * Reflects only the last call of showKeyboard or hideKeyboard(Context, View), not the
     * keyboard's actual state.
     */
    public static boolean isKeyboardShown;

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        if (view.isFocused()) {
            view.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        isKeyboardShown = false;
    }

    /**
     * Leaves isKeyboardShown unchanged, and does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }

    }

    public static void showKeyboard(Context context, View view) {
        // The flag is cleared first so that a null view leaves it false.
        isKeyboardShown = false;
        if (view == null) {
            return;
        }

        if (!view.isFocused()) {
            view.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        isKeyboardShown = true;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
