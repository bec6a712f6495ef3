/*
 * Builds a new title-less, cancelable dialog from dialog_custom on each showDialog call, fills its
 * location, name, size and date rows from the given Video with a localized label before each
 * value, and shows it; nothing is kept between calls.
 */
package com.dradanex.screenrecorder.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.Window;
import android.widget.TextView;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.model.Video;

/**
 * Details of one recorded video (location, name, size, date), in the same dialog layout the
 * screenshot details use.
 */
public class ViewDialog {

    public void showDialog(Context context, Video video) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, otherwise Android throws
        // once the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_custom);

        TextView info = dialog.findViewById(R.id.location_info);
        info.setText(context.getString(R.string.location_image) + ": " + video.getPath());

        TextView name = dialog.findViewById(R.id.name_image_info);
        name.setText(context.getString(R.string.name) + ": " + video.getTitle());

        TextView size = dialog.findViewById(R.id.size_info);
        // Formatter turns the raw byte count into a readable size with its unit.
        size.setText(context.getString(R.string.size) + ": " + Formatter.formatFileSize(context, video.getSize()));

        // createdAt is stored in seconds, as convertLongToStringDate expects
        TextView createDate = dialog.findViewById(R.id.date_added);
        createDate.setText(context.getString(R.string.date_added) + ": "
                + AppUtils.convertLongToStringDate(video.getCreatedAt(), "yyyy-MM-dd HH:mm"));

        // Besides this close view, setCancelable(true) lets the back key dismiss the dialog.
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
