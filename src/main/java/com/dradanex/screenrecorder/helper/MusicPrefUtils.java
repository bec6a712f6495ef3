/*
 * Stores a list of recent music tracks in private SharedPreferences as one JSON array string.
 * saveRecent writes up to MAX_RECENT_NUMBER entries with id, title, path and duration, replacing
 * the previous array. getRecent reads the entries back and keeps only those whose file still
 * exists. noRecent checks only whether a non-empty string is stored.
 */
package com.dradanex.screenrecorder.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradanex.screenrecorder.model.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPrefUtils {

    /**
     * Cap on stored entries: saveRecent keeps the first 20 items of the list it is given and drops
     * the rest.
     */
    private static final int MAX_RECENT_NUMBER = 20;

    private static final String PREF_NAME = "birthday_slideshow";
    private static final String KEY_RECENT_MUSIC = "recent_music";

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PATH = "path";
    private static final String KEY_DURATION = "duration";

    private static SharedPreferences getSharePref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saving an empty list stores "[]", which is not empty, so this then returns false even though
     * getRecent returns no items.
     */
    public static boolean noRecent(Context context) {
        SharedPreferences sharedPreferences = getSharePref(context);
        return TextUtils.isEmpty(sharedPreferences.getString(KEY_RECENT_MUSIC, null));
    }

    /**
     * Gets recent music.
     *
     * @param context The context
     * @return the recent music
     */
    public static List<Music> getRecent(Context context) {
        List<Music> musicList = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharePref(context);
        String strRecent = sharedPreferences.getString(KEY_RECENT_MUSIC, null);
        // A malformed string stops the loop at the first bad entry, and entries read before it are
        // still returned.
        if (strRecent != null) {
            try {
                JSONArray jsonArray = new JSONArray(strRecent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt(KEY_ID);
                    // saveRecent drops a null title or path from the entry (JSONObject.put removes
                    // the key), so such an entry reads back as a null title, or as "", which is no
                    // file and is skipped, instead of ending the loop.
                    String title = jsonObject.optString(KEY_TITLE, null);
                    String path = jsonObject.optString(KEY_PATH);
                    long duration = jsonObject.getLong(KEY_DURATION);
                    // Tracks whose file was deleted since saving are skipped here but stay stored
                    // until the next saveRecent.
                    if (new File(path).exists()) {
                        musicList.add(new Music(id, title, path, duration));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return musicList;
    }

    /**
     * Save recent.
     *
     * @param context The context
     * @param musics  The recent to be saved
     */
    public static void saveRecent(Context context, List<Music> musics) {
        JSONArray jsonArray = new JSONArray();
        int count = 0;
        for (Music music : musics) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_ID, music.id);
                jsonObject.put(KEY_TITLE, music.title);
                jsonObject.put(KEY_PATH, music.path);
                jsonObject.put(KEY_DURATION, music.duration);
                jsonArray.put(jsonObject);

                // Counting after the puts means an entry that failed to serialize does not take
                // one of the 20 slots.
                count++;
                if (count >= MAX_RECENT_NUMBER) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sharedPreferences = getSharePref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply writes to disk asynchronously, but the in-memory value is visible to getRecent
        // right away.
        editor.putString(KEY_RECENT_MUSIC, jsonArray.toString()).apply();
    }

}
