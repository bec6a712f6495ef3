/*
 * Bottom-sheet dialog that tells the user there is no internet connection and offers one OK button
 * that closes it.
 */
package com.dradanex.screenrecorder.fragment.videoeditor;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dradanex.screenrecorder.R;

public class DialogNoInternetConnection extends BottomSheetDialogFragment {
    public static DialogNoInternetConnection newInstance() {
        DialogNoInternetConnection fragment = new DialogNoInternetConnection();
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View dialog_view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_no_internet_connection, null);
        TextView textMessage = dialog_view.findViewById(R.id.text_message);
        // The message joins two string resources with ". " between them.
        textMessage.setText(getString(R.string.no_internet_connection) + ". " + getString(R.string.msg_no_internet_connection_2));
        // OK only dismisses the dialog; nothing is reported back to the caller.
        dialog_view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(dialog_view);
    }
}
