// Stand-in for the internal promotion SDK's preferences: its own prefs file, set up by IxvoTecSDK.init.
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceHelper {
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences("internalpush_prefs", Context.MODE_PRIVATE);
    }

    /** The stored value, or def before init or when absent. */
    public static int getInt(String key, int def) {
        return sPrefs == null ? def : sPrefs.getInt(key, def);
    }

    public static void setInt(String key, int value) {
        if (sPrefs != null) {
            sPrefs.edit().putInt(key, value).apply();
        }
    }
}
