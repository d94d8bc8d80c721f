package com.ixvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's own settings (keys "key_..."), kept in the preferences file named by
 * {@link #getPreferencesName()}. {@link #init} must run first; GameApp does it in every process.
 */
public class SharePreferenceHelper {
    private static final String PREFERENCES_NAME = "tiles2_preferences";

    private static SharedPreferences sPrefs;

    public static String getPreferencesName() {
        return PREFERENCES_NAME;
    }

    public static void init(Context context, SharedPreferences prefs) {
        sPrefs = prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    /** The stored int, or 0. */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sPrefs.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }
}
