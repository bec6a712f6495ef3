/*
 * Holds the string keys, action names, file-name pieces, folder paths and numeric codes that other
 * classes share, so that the sender and the receiver of an intent, a notification or a stored
 * choice agree on the same values. All fields are constants. Fields declared in the nested
 * interfaces are implicitly public, static and final. The one method decodes a fallback bitmap
 * from a drawable resource and turns any failure during decoding into null.
 */
package com.dradanex.screenrecorder.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradanex.screenrecorder.R;

public class Constants {
    public static final long TIME_THRESHOLD_BETWEEN_TWO_CLICKS = 300;
    public static final int SCREEN_RECORDER_SHARE_NOTIFICATION_ID = 5002;
    /**
     * A notification channel is identified by this string. Changing the value makes Android treat
     * it as a different channel, and any user settings made on the old channel do not carry over.
     */
    public static final String SHARE_NOTIFICATION_CHANNEL_ID = "share_notification_channel_id1";
    /**
     * Extra keys are plain Bundle keys. The code that puts an extra and the code that reads it
     * must use the same constant. Two extras that share a key string would overwrite each other in
     * one intent.
     */
    public static final String EXTRA_IS_TRIM_VIDEO = "is_trim";
    public static final String EXTRA_IS_CHANGE_AUDIO = "is_change";
    public static final String EXTRA_IS_CHANGE_SPEED = "is_change_sp";
    public static final String EXTRA_START_TIME_TRIM = "start_time_trim";
    public static final String EXTRA_END_TIME_TRIM = "end_time_trim";
    public static final String EXTRA_LEFT_PROGRESS_TRIM = "left_progress";
    public static final String EXTRA_RIGHT_PROGRESS_TRIM = "right_progress";
    public static final String EXTRA_MUSIC_TITLE = "music_title";
    public static final String EXTRA_MUSIC_PATH = "music_path";
    public static final String EXTRA_VIDEO_PATH = "video_path";
    public static final String EXTRA_VOLUME_ORIGINAL_VIDEO = "extra_volume_video";
    public static final String EXTRA_VOLUME_MUSIC_ADDED = "extra_volume_add";
    /**
     * Prefixes for generated file names. The extension constants below already include the leading
     * dot, so a name built from a prefix, some middle part and an extension needs no separator
     * before the extension.
     */
    public static final String GIF_PREFIX = "Gif_image";
    public static final String EDIT_NOTIFICATION = "edit_notification_dradanex";
    public static final String TEMP_PREFIX = "temp";
    public static final String CUT_VIDEO_PREFIX = "Edit";
    public static final String ADD_MUSIC_PREFIX = "Merge_video";
    public static final String EXTRA_SPEED_VIDEO = "speed_video";
    public static final String EXTRA_SPEED_POSITION_VIDEO = "speed_position_video";
    public static final String EXTRA_SPEED_FRAME_VIDEO = "speed_frame_video";
    /**
     * Both paths start with a slash and have no trailing slash. They append directly to a base
     * directory, but a file name added after them needs its own separator.
     */
    public static final String DIR_VIDEO = "/H2O Recorder/ScreenRecorder";
    public static final String DIR_IMAGE = "/H2O Recorder/Screenshots";


    public static final String GIF_EXT = ".gif";
    public static final String VIDEO_EXT = ".mp4";
    public static final String MUSIC_EXT = ".mp3";

    /**
     * Custom action string used to match an intent or broadcast. Sender and receiver must both use
     * this exact text.
     */
    public static final String SCREEN_RECORDER_VIDEOS_LIST_FRAGMENT_INTENT = "com.dradanex.customnotification.SHOWVIDEOSLIST";

    public static final String KEY_START_HOME = "key_start_home";
    public static final String IMAGE_EDIT_URI_KEY = "image_video";
    public static final String VIDEO_EDIT_URI_KEY = "edit_video";
    public static final String KEY_PREVIEW = "key_preview";
    public static final String KEY_OPEN_VIDEO = "key_open_video";


    public static final String EXTRA_VIDEO_MODEL = "extra_video_model";
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_IMAGE_URI = "extra_image_uri";
    /**
     * Request and result codes for an activity-result round trip. They are compared by value, so
     * each must differ from any other request code that the same activity handles.
     */
    public static final int VIDEO_EDIT_REQUEST_CODE = 1004;
    public static final int VIDEO_EDIT_RESULT_CODE = 1005;

    /**
     * The sort-field codes 0 to 2 and the direction codes 0 and 1 overlap in value. A stored
     * number alone does not tell which of the two sets it belongs to.
     */
    public static final int SORT_BY_TIME_ADDED = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_FILE_SIZE = 2;
    public static final int SORT_BY_DIRECTION_ASC = 0;
    public static final int SORT_BY_DIRECTION_DESC = 1;

    /**
     * Intent action names. Most share one dotted prefix. ACTION_REQUEST_RECORD_OR_CAPTURE and
     * ACTION_KILL_APP do not, and matching is by exact string either way.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.dradanex.customnotification.action.main";
        public static String PREV_ACTION = "com.dradanex.customnotification.action.prev";
        public static String CANCEL_ACTION = "com.dradanex.customnotification.action.play";
        public static String NEXT_ACTION = "com.dradanex.customnotification.action.next";
        /**
         * This one is an extra key, not an action, even though it sits among the actions.
         */
        public static String EXTRA_IS_RESUME_RECORD = "extra_is_resume_record";
        public static String ACTION_START_RECORD = "com.dradanex.customnotification.action.startrecording";
        public static String INIT_ACTION = "com.dradanex.customnotification.action.init";
        public static String START_FOREGROUND_ACTION = "com.dradanex.customnotification.action.startforeground";
        public static String STOP_FOREGROUND_ACTION = "com.dradanex.customnotification.action.stopforeground";
        public static String ACTION_PAUSE_RECORD = "com.dradanex.customnotification.action.pause";
        public static String ACTION_RESUME_RECORD = "com.dradanex.customnotification.action.resume";
        public static String ACTION_REQUEST_RECORD = "com.dradanex.customnotification.action.startrecord";
        public static String ACTION_REQUEST_CAPTURE = "com.dradanex.customnotification.action.PERMISSION_CAPTUER";
        public static String ACTION_STOP_RECORD = "com.dradanex.customnotification.action.stoprecord";
        public static String ACTION_CAPTURE = "com.dradanex.customnotification.action.capture";
        public static String ACTION_REQUEST_RECORD_OR_CAPTURE = "action_request_record";
        public static String ACTION_KILL_APP = "action_kill_app";
        public static String VISIBLE_VIEW = "com.dradanex.customnotification.action.VISIBLE_VIEW";
        public static String EXECUTE_VIDEO = "com.dradanex.customnotification.action.execute.video";
        public static String STOP_EXECUTE_VIDEO = "com.dradanex.customnotification.action.stop.excute.video";
        public static String SHOW_PREVIEW_IMAGE = "com.dradanex.customnotification.action.show.preview.video";
    }

    /**
     * Notification ids are per app. Posting with an id already in use replaces that notification,
     * so this value must stay distinct from SCREEN_RECORDER_SHARE_NOTIFICATION_ID.
     */
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    /**
     * Provide a default album bitmap.
     *
     * @param context The {@link Context} to use.
     * @return The default album art {@link Bitmap}, or null if it could not be decoded.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap b = null;
        // Default Options, so the image is decoded at full size with no sampling.
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        try {
            // decodeResource itself returns null when the data cannot be decoded, so b can be null
            // even when nothing is thrown.
            b = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher_background, opts);
        } catch (Error | Exception ignored) {
            // The catch covers Error as well as Exception, so an OutOfMemoryError during decoding
            // also ends in null rather than crashing the caller.
            return null;
        }
        return b;
    }
}
