/*
 * Builds the rate-this-app dialog from a caller-given layout and wires every control in it; the
 * dialog is returned unshown, so the caller must show it. Every choice cancels the dialog, updates
 * PreferenceHelper and calls rateCallback.onRateClicked() when a callback was given. "No thanks"
 * and "remind later" only set a remind interval. "No", the rate button and any star turn the
 * prompt off through setAgreeShowDialog(false). The rate button, the 5-star text and stars four
 * and five also open the store with LibUtils.openApp.
 */
package com.example.libcore.rate;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.libcore.R;
import com.example.libcore.utils.LibUtils;

final class DialogRateManager {

    /**
     * Not instantiable; only the static create method is used.
     */
    private DialogRateManager() {
    }

    /**
     * layoutDialogRate must contain every id looked up below, because each view is used without a
     * null check.
     */
    static Dialog create(Context context, int layoutDialogRate, OnRateListener rateCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, layoutDialogRate, null);
        builder.setView(view);
        final Dialog dialog = builder.create();

        TextView tv_msg = view.findViewById(R.id.dialog_rating_message);
        // The message joins three string resources with single spaces.
        tv_msg.setText(context.getString(R.string.msg_rate_message_1) + " "
                + context.getString(R.string.msg_rate_message_3) + " "
                + context.getString(R.string.msg_rate_message_4));

        view.findViewById(R.id.tv_rate_5_star)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Rate 5 star" opens the store and, like the other ways there, turns the
                        // prompt off for good.
                        dialog.cancel();
                        PreferenceHelper.setAgreeShowDialog(context, false);
                        if (rateCallback != null) {
                            rateCallback.onRateClicked();
                        }
                        // Here the callback runs before the store opens, whereas stars four and
                        // five open the store first and then call it.
                        LibUtils.openApp(context);
                    }
                });
        view.findViewById(R.id.tv_no_thanks)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "No thanks" only postpones the prompt through a remind interval, unlike
                        // btn_no, which turns it off.
                        PreferenceHelper.setRemindInterval(context);
                        dialog.cancel();
                        if (rateCallback != null) {
                            rateCallback.onRateClicked();
                        }
                    }
                });

        // Ratings of four or five stars also open the store page
        ImageView star_1 = view.findViewById(R.id.star_1);
        ImageView star_2 = view.findViewById(R.id.star_2);
        ImageView star_3 = view.findViewById(R.id.star_3);
        ImageView star_4 = view.findViewById(R.id.star_4);
        ImageView star_5 = view.findViewById(R.id.star_5);
        // Stars fill from the first up to the tapped one. Example: tapping star_3 fills stars one
        // to three, then after 300 ms the dialog closes and the prompt is turned off without
        // opening the store.
        star_1.setOnClickListener(v -> {
            star_1.setImageResource(R.drawable.lib_star_selected);
            // Handler() binds to the current thread's looper, and click events arrive on the main
            // thread, so the delayed close runs on the UI thread.
            new Handler().postDelayed(() -> {
                dialog.cancel();
                PreferenceHelper.setAgreeShowDialog(context, false);
                if (rateCallback != null) {
                    rateCallback.onRateClicked();
                }
            }, 300L);
        });
        star_2.setOnClickListener(v -> {
            star_1.setImageResource(R.drawable.lib_star_selected);
            star_2.setImageResource(R.drawable.lib_star_selected);
            new Handler().postDelayed(() -> {
                dialog.cancel();
                PreferenceHelper.setAgreeShowDialog(context, false);
                if (rateCallback != null) {
                    rateCallback.onRateClicked();
                }
            }, 300L);
        });
        star_3.setOnClickListener(v -> {
            star_1.setImageResource(R.drawable.lib_star_selected);
            star_2.setImageResource(R.drawable.lib_star_selected);
            star_3.setImageResource(R.drawable.lib_star_selected);
            new Handler().postDelayed(() -> {
                dialog.cancel();
                PreferenceHelper.setAgreeShowDialog(context, false);
                if (rateCallback != null) {
                    rateCallback.onRateClicked();
                }
            }, 300L);
        });
        // Stars four and five wait 500 ms rather than 300 ms, then close, turn the prompt off and
        // open the store.
        star_4.setOnClickListener(v -> {
            star_1.setImageResource(R.drawable.lib_star_selected);
            star_2.setImageResource(R.drawable.lib_star_selected);
            star_3.setImageResource(R.drawable.lib_star_selected);
            star_4.setImageResource(R.drawable.lib_star_selected);
            new Handler().postDelayed(() -> {
                dialog.cancel();
                PreferenceHelper.setAgreeShowDialog(context, false);
                LibUtils.openApp(context);
                if (rateCallback != null) {
                    rateCallback.onRateClicked();
                }
            }, 500L);
        });
        star_5.setOnClickListener(v -> {
            star_1.setImageResource(R.drawable.lib_star_selected);
            star_2.setImageResource(R.drawable.lib_star_selected);
            star_3.setImageResource(R.drawable.lib_star_selected);
            star_4.setImageResource(R.drawable.lib_star_selected);
            star_5.setImageResource(R.drawable.lib_star_selected);
            new Handler().postDelayed(() -> {
                dialog.cancel();
                PreferenceHelper.setAgreeShowDialog(context, false);
                LibUtils.openApp(context);
                if (rateCallback != null) {
                    rateCallback.onRateClicked();
                }
            }, 500L);
        });
        // Same effects and order as tapping star four or five, but with no delay and no star fill.
        view.findViewById(R.id.btn_rate)
                .setOnClickListener(v -> {
                    dialog.cancel();
                    PreferenceHelper.setAgreeShowDialog(context, false);
                    LibUtils.openApp(context);
                    if (rateCallback != null) {
                        rateCallback.onRateClicked();
                    }
                });
        // Turns the prompt off for good without opening the store.
        view.findViewById(R.id.btn_no)
                .setOnClickListener(v -> {
                    PreferenceHelper.setAgreeShowDialog(context, false);
                    dialog.cancel();
                    if (rateCallback != null) {
                        rateCallback.onRateClicked();
                    }
                });
        // Behaves the same as tv_no_thanks: remind interval, cancel, then the callback.
        view.findViewById(R.id.btn_remind_later)
                .setOnClickListener(v -> {
                    PreferenceHelper.setRemindInterval(context);
                    dialog.cancel();
                    if (rateCallback != null) {
                        rateCallback.onRateClicked();
                    }
                });
        return dialog;
    }
}
