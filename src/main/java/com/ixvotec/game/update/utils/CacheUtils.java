package com.ixvotec.game.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value store of the update (download sizes, prompt counts).
 */
public class CacheUtils {
    private final SharedPreferences mPrefs;

    private CacheUtils(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static CacheUtils get(Context context) {
        return new CacheUtils(context.getSharedPreferences("update_cache", Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** The value, or null when none is stored. */
    public String getAsString(String key) {
        return mPrefs.getString(key, null);
    }
}
