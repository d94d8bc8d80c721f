package com.ixvotec.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.tile2.GameApp;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared with the engine, in the engine's preferences file
 * ({@link Cocos2dxHelper#getSharedPreferenceName()}).
 */
public class CocosSharedPreferenceHelper {
    private static final String KEY_LAST_ENTER_GAME_TIME = "last_enter_game_time";
    private static final String KEY_LAST_EXIT_GAME_TIME = "last_exit_game_time";
    /**
     * The engine's level records: a JSON array of objects {"mid": song id, "score": best score}.
     */
    private static final String KEY_LEVEL_RECORD = "level_record";

    private static SharedPreferences prefs() {
        return GameApp.mContext.getSharedPreferences(Cocos2dxHelper.getSharedPreferenceName(),
                Context.MODE_PRIVATE);
    }

    public static void setLastEnterGameTime(long time) {
        prefs().edit().putLong(KEY_LAST_ENTER_GAME_TIME, time).apply();
    }

    public static void setLastExitGameTime(long time) {
        prefs().edit().putLong(KEY_LAST_EXIT_GAME_TIME, time).apply();
    }

    /**
     * The engine's level records; empty (never null) when there are none or they cannot be read.
     */
    public static List<LevelRecordBean> getLevel() {
        List<LevelRecordBean> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_LEVEL_RECORD, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                records.add(new LevelRecordBean(item.optInt("mid"), item.optInt("score")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }
}
