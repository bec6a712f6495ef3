package com.dradanex.screenrecorder.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.helper.IInputNameFile;

/**
 * Asks for the output file name before an export. The field starts with a suggested name; the
 * entered name goes to the callback as typed, and the callers check it (empty, already taken).
 */
public class DialogSaveFile {
    private final Context mContext;
    private final IInputNameFile mCallback;
    private final String mDefaultName;
    private final String mTitle;

    public DialogSaveFile(Context context, IInputNameFile callback, String defaultName, String title) {
        mContext = context;
        mCallback = callback;
        mDefaultName = defaultName;
        mTitle = title;
    }

    public void initDialog() {
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_file, null);
        EditText edtName = view.findViewById(R.id.edt_file_name);
        edtName.setText(mDefaultName);
        // Puts the cursor after the last character, for example at 8 for an 8-letter name, so
        // typing appends to the suggestion.
        edtName.setSelection(edtName.getText().length());
        // Only OK reaches the callback. Cancel, back or an outside tap closes the dialog without a
        // call.
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> mCallback.onApplySelect(edtName.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
