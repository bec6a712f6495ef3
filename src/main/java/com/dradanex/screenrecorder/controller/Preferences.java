/*
 * Stores and reads the recorder's user choices and working values through static getter and setter
 * pairs, all backed by one private SharedPreferences file named by NAME_PREF. Each key constant is
 * written by one setter and read by its getter, and the getter supplies a fixed default while the
 * key is absent. Writes use apply(), which updates the in-memory copy at once and saves to disk in
 * the background, so a read right after a write already sees the new value. A key must always be
 * read with the same type it was written with; SharedPreferences throws ClassCastException on a
 * mismatch. getRecordType turns the stored sound index into a ScreenRecordingAudioSource.
 */
package com.dradanex.screenrecorder.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.service.ScreenRecordingAudioSource;

/**
 * Every member is static and the class keeps no state of its own. Every value lives in the shared
 * preferences file, so all callers in the process see the same data.
 */
public class Preferences {
    //pref value
    //screen record
    private static final String RECORDINGENI = "recording_engine";
    /**
     * These values are the names stored on disk. Changing one leaves the data already saved under
     * the old name unreachable through these methods. Two constants with the same text would read
     * and write one shared entry.
     */
    private static final String URI = "uri";
    private static final String STARTRECORD = "start_record";
    private static final String DIRECT_BACK = "directback";
    private static final String TOUCHER = "show_toucher";
    private static final String USERSTOP = "stop_by_user";
    private static final String SRCEENSTOP = "screen_stop";
    private static final String TIMELIMIT = "time_limit";
    private static final String NOTISTOP = "notification_stop";
    private static final String SHOWTIME = "show_time_record";
    private static final String SHAKESTOP = "stop_on_shake";
    private static final String RESOLUTION = "resolution";
    private static final String OUTPUT = "output_directory";
    private static final String FPS = "fps";
    private static final String BITRATE = "bit_rate";
    private static final String ORIENTATION = "orientation";
    private static final String SETTIMELIMIT = "settimelimit";
    private static final String TIMELAPSE = "time_lapse";
    private static final String INDEX_RESOLUTION = "index_res";
    private static final String INDEX_QUALITY = "index_quality";
    private static final String INDEX_FPS = "index_fps";
    private static final String INDEX_ORIENT = "orient";
    private static final String TEXT_RESOLUTION = "text_resolution";
    private static final String TEXT_FPS = "text_fps";
    private static final String TEXT_QUALITY = "text_quality";
    private static final String TEXT_ORIENT = "text_orient";
    private static final String ASPECT_RATIO = "aspect_ratio";
    private static final String ISCONVERTGIFT = "isconvertgift";
    private static final String OPEN_AGAIN = "open_again";
    private static final String SORT_TYPE = "sortType";
    private static final String SORT_TYPE_IMAGE = "sortImage";
    private static final String EXTRA_MUSIC = "extra_music";
    private static final String SOUND = "sound";
    private static final String EXTRA_VIDEO_PATH = "extra_video_path";
    /**
     * The file that every method here opens, either directly or through getPref.
     */
    private static final String NAME_PREF = "screen_record";
    private static final String COUNT_SHOW_AD = "count_show_ad";
    private static final String HEIGHT = "height";
    private static final String COUNT = "count";
    private static final String EXTRA_SAVE_VIDEO_PATH = "extra_save_video_path";
    private static final String PREF_COUNT_TIME = "pref_count_time";
    private static final String PREF_NEVER_ASK_PERMISSION_ON_TOP = "pref_never_ask_permission_on_top";
    private static final String PREF_SHOW_BRUSH_VIEW = "pref_show_brush_view";
    private static final String PREF_INDEX_SOUND_RECORD = "pref_index_sound_record";
    private static final String PREF_SHOW_QUICK_CAMERA = "pref_show_quick_camera";





    /**
     * Returns 1 until a value has been stored under RECORDINGENI.
     */
    public static int getRecordingenegine(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(RECORDINGENI,1);
    }

    /**
     * Writes the flag that isEnablerecord reads. That flag is false until written.
     */
    public static void enableRecord(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(STARTRECORD,record).apply();

    }

    /**
     * Defaults to true, unlike most flags here, so the result is true until false has been stored.
     */
    public static boolean isBackspreed(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(DIRECT_BACK,true);
    }

    public static boolean isEnablerecord(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(STARTRECORD,false);
    }
    /**
     * Pairs with getShowtoucher. The flag defaults to false.
     */
    public static void enabShowtoucher(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(TOUCHER,record).apply();

    }
    public static boolean getShowtoucher(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(TOUCHER,false);
    }
    /**
     * Pairs with isUserstop. The parameter is named record, but it holds the USERSTOP flag.
     */
    public static void userStop(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(USERSTOP,record).apply();

    }
    public static boolean isUserstop(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(USERSTOP,false);
    }
    /**
     * Pairs with isScreenoff, under the key SRCEENSTOP. The default is false.
     */
    public static void screenOff(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SRCEENSTOP,record).apply();

    }
    public static boolean isScreenoff(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(SRCEENSTOP,false);
    }

    /**
     * A boolean switch under TIMELIMIT. It is separate from the integer that setTimelimit and
     * getTimelimit keep under SETTIMELIMIT, even though isTimelimit and getTimelimit have similar
     * names.
     */
    public static void enableTimelimit(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(TIMELIMIT,record).apply();

    }
    public static boolean isTimelimit(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(TIMELIMIT,false);
    }

    /**
     * Pairs with isNotistop. The default is false.
     */
    public static void enableNotistop(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(NOTISTOP,record).apply();

    }
    public static boolean isNotistop(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(NOTISTOP,false);
    }
    /**
     * Pairs with isShowtime. The default is false.
     */
    public static void enableShowtime(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOWTIME,record).apply();

    }
    public static boolean isShowtime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(SHOWTIME,false);
    }

    /**
     * Pairs with isShakestop. The default is false.
     */
    public static void enableShakestop(Context context,boolean record) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHAKESTOP,record).apply();

    }
    public static boolean isShakestop(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(SHAKESTOP,false);
    }

    /**
     * The value is stored as text, because getResolution reads it with getString; 720 reads back
     * as "720".
     */
    public static void setResolution(Context context,int resol){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putString(RESOLUTION,String.valueOf(resol)).apply();
    }
    /**
     * Returns the text "undefined" while nothing is stored, so a caller that parses the result as
     * a number must handle a non-numeric value.
     */
    public static String getResolution(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(RESOLUTION,"undefined");
    }
    /**
     * Stores the path as given. getOutputdirectory falls back to the literal text "defaultOutDir"
     * rather than a real path when nothing is stored.
     */
    public static void outPutdirectory(Context context,String out){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putString(OUTPUT,out).apply();
    }
    public static String getOutputdirectory(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(OUTPUT,"defaultOutDir");
    }
    /**
     * Read back by getFps, which defaults to 30.
     */
    public static void setFps(Context context,int fps){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(FPS,fps).apply();
    }
    public static int getFps(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(FPS,30);
    }
    /**
     * Read back by getBitrate, which defaults to 5000000.
     */
    public static void setBitrate(Context context,int bitrate){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(BITRATE,bitrate).apply();
    }
    public static int getBitrate(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(BITRATE,5000000);
    }
    public static void setOrientation(Context context,int ori){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(ORIENTATION,ori).apply();
    }
    /**
     * Defaults to 0. This ORIENTATION key is separate from INDEX_ORIENT, which setVideoOrient and
     * getVideoOrient use.
     */
    public static int getOrientation(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(ORIENTATION,0);
    }
    /**
     * Stored as an int under SETTIMELIMIT. getTimelimit defaults to 600. No unit is applied here;
     * the number is kept as given.
     */
    public static void setTimelimit(Context context,int time){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(SETTIMELIMIT,time).apply();
    }
    public static int getTimelimit(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(SETTIMELIMIT,600);
    }

    /**
     * The two sort settings use separate keys, so changing one leaves the other as it was. Both
     * default to 3, which is none of the SORT_BY codes 0 to 2 in Constants, so readers must cope
     * with a value that matches no code.
     */
    public static void setSortType(Context context,int type){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(SORT_TYPE,type).apply();
    }
    public static int getSortType(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(SORT_TYPE,3);
    }

    public static void setSortTypeImage(Context context,int type){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(SORT_TYPE_IMAGE,type).apply();
    }
    public static int getSortTypeImage(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(SORT_TYPE_IMAGE,3);
    }


    /**
     * Kept as text, and getTimelapse defaults to "1.0". Callers that need a number parse it
     * themselves.
     */
    public static void setTimelapse(Context context,String time){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putString(TIMELAPSE,time).apply();
    }
    public static String getTimelapse(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(TIMELAPSE,"1.0");
    }

    /**
     * The index settings and the text settings below are separate keys. setIndexFps, for example,
     * does not update TEXT_FPS, so a caller that changes a choice must write both if both are to
     * stay in step.
     */
    public static void setIndexresolution(Context context,int index){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(INDEX_RESOLUTION,index).apply();
    }
    public static int getIndexresolution(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(INDEX_RESOLUTION,0);
    }
    /**
     * Defaults to 0, the same as the resolution index.
     */
    public static void setIndexQuality (Context context,int index){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(INDEX_QUALITY,index).apply();
    }
    public static int getIndexQuality (Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(INDEX_QUALITY,0);
    }

    public static void setIndexFps(Context context,int index){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(INDEX_FPS,index).apply();
    }
    /**
     * Defaults to 3, while the other index getters default to 0, or 1 for orientation.
     */
    public static int getIndexFps (Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(INDEX_FPS,3);
    }

    public static void setVideoOrient(Context context,int index){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(INDEX_ORIENT,index).apply();
    }
    /**
     * Defaults to 1.
     */
    public static int getVideoOrient (Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(INDEX_ORIENT,1);
    }



    /**
     * getTextResolution defaults to "720p", and getTextFps defaults to "30".
     */
    public static void setTextResolution(Context context,String txt){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putString(TEXT_RESOLUTION,txt).apply();
    }
    public static String getTextResolution(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(TEXT_RESOLUTION,"720p");
    }

    public static void setTextFps(Context context,String txt){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putString(TEXT_FPS,txt).apply();
    }
    public static String getTextFps(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(TEXT_FPS,"30");
    }

    public static void setTextOrient(Context context,String txt){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putString(TEXT_ORIENT,txt).apply();
    }
    /**
     * The default comes from the string resource R.string.auto, resolved on each call, so an unset
     * value follows the current locale. A value that has been stored stays in whatever language it
     * was written in.
     */
    public static String getTextOrient(Context context){
        String str = context.getString(R.string.auto);
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(TEXT_ORIENT,""+str);
    }

    /**
     * Stored as a float. Reads 0f until setAspectRatio has been called.
     */
    public static float getAspectRatio(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getFloat(ASPECT_RATIO, 0f);
    }
    /**
     * Pairs with getSound, which defaults to true.
     */
    public static void  setSoundState(Context context,boolean state){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putBoolean(SOUND,state).apply();
    }
    public static boolean getSound (Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(SOUND,true);
    }
    public static void  setAspectRatio( Context context,float ash){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putFloat(ASPECT_RATIO,ash).apply();
    }

    /**
     * Defaults to true, so the flag reads as on until false is stored.
     */
    public static void setIsconvertgift(Context context,boolean isgift){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putBoolean(ISCONVERTGIFT,isgift).apply();
    }
    public static boolean getIsconvertgift(Context context ){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(ISCONVERTGIFT,true);
    }
    /**
     * A boolean despite its name. getCount defaults to true.
     */
    public static void setCount(Context context,boolean status){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        pref.edit().putBoolean(COUNT,status).apply();
    }
    public static boolean getCount(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(COUNT,true);
    }



    public static void setHeight(Context context, int height) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        editor.putInt(HEIGHT, height).apply();
    }


    /**
     * Reads 1 until setHeight has stored a value.
     */
    public static int getHeight(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(HEIGHT,1);
    }

    /**
     * Only stores the number given. Raising the count means reading it with getCountShowAd and
     * writing the new value back, and the count starts at 0.
     */
    public static void putCountShowAd(Context context,int num_show_ad) {
        getPref(context).edit().putInt(COUNT_SHOW_AD,num_show_ad).apply();
    }

    public static int getCountShowAd(Context context) {
        return getPref(context).getInt(COUNT_SHOW_AD,0);
    }

    /**
     * Opens the same file as the inline getSharedPreferences calls in the other methods, so values
     * written through either route are the same entries.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(NAME_PREF,Context.MODE_PRIVATE);
    }

    /**
     * Saved as a long under the key "extra_music". It reads 0 until set.
     */
    public static void setDurationMusic(Context context,long duration) {
        getPref(context).edit().putLong(EXTRA_MUSIC,duration).apply();
    }
    public static long getDurationMusic(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getLong(EXTRA_MUSIC,0);
    }

    /**
     * getExtraVideoPath falls back to an empty string, while getExtraVideoSavePreview falls back
     * to null. Callers need a different check for each.
     */
    public static void setVideoPathPreview(Context context,String path) {
        getPref(context).edit().putString(EXTRA_VIDEO_PATH,path).apply();
    }
    public static String getExtraVideoPath(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(EXTRA_VIDEO_PATH,"");
    }

    public static void setVideoSavePreview(Context context,String path) {
        getPref(context).edit().putString(EXTRA_SAVE_VIDEO_PATH,path).apply();
    }
    public static String getExtraVideoSavePreview(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getString(EXTRA_SAVE_VIDEO_PATH,null);
    }


    /**
     * Defaults to index 0.
     */
    public static int getIndexCountTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(PREF_COUNT_TIME,0);
    }
    public static void setIndexCountTime(Context context,int index) {
        getPref(context).edit().putInt(PREF_COUNT_TIME,index).apply();

    }

    /**
     * Defaults to false, so the flag reads as false until true is stored.
     */
    public static void setNeverAksPermissionOnTop(Context context,boolean never) {
        getPref(context).edit().putBoolean(PREF_NEVER_ASK_PERMISSION_ON_TOP,never).apply();

    }
    public static boolean getNeverAskPermissionOnTop(Context context){
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_NEVER_ASK_PERMISSION_ON_TOP,false);
    }

    /**
     * The index is later turned into an audio source by getRecordType.
     */
    public static void setIndexSound(Context context,int index) {
        getPref(context).edit().putInt(PREF_INDEX_SOUND_RECORD,index).apply();

    }
    public static int getIndexSound(Context context) {
        SharedPreferences pref = context.getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE);
        return pref.getInt(PREF_INDEX_SOUND_RECORD,0);
    }

    /**
     * Maps the stored index to a source: 0 gives NONE, 1 gives MIC, 2 gives INTERNAL. An unset key
     * reads 0 and gives NONE. Any other number, such as 5 or -1, also falls through to NONE, so a
     * bad stored value never becomes an audio source.
     */
    public static ScreenRecordingAudioSource getRecordType(Context context) {
        int index = Preferences.getIndexSound(context);

        switch (index) {
            case 0:
                return ScreenRecordingAudioSource.NONE;
            case 1:
                return ScreenRecordingAudioSource.MIC;
            case 2:
                return ScreenRecordingAudioSource.INTERNAL;
        }
        return ScreenRecordingAudioSource.NONE;
    }
}
