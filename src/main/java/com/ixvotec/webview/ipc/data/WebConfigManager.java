package com.ixvotec.webview.ipc.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the game hands to its web pages and back (counts, login, share and song-lock answers), kept where
 * both the game and the web process read them.
 */
public class WebConfigManager {
    private static final String PREFS_NAME = "web_config";
    private static final String KEY_LOGIN_GAME_SERVICE = "login_game_service";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_SHARE_STATUS = "share_status";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_SONG_LOCK_CALLBACK = "song_lock_callback";

    private static WebConfigManager sInstance;

    private final Context mContext;

    private WebConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized WebConfigManager getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new WebConfigManager(context);
        }
        return sInstance;
    }

    /** Opened on each use, so values written by the other process are read. */
    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public String getStringValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public boolean getLoginGameService() {
        return prefs().getBoolean(KEY_LOGIN_GAME_SERVICE, false);
    }

    public void setLoginGameService(boolean login) {
        prefs().edit().putBoolean(KEY_LOGIN_GAME_SERVICE, login).apply();
    }

    public String getUseInfo() {
        return getStringValue(KEY_USER_INFO, "");
    }

    public void setShareStatus(String status) {
        setStringValue(KEY_SHARE_STATUS, status);
    }

    public String getShareStatus() {
        return getStringValue(KEY_SHARE_STATUS, "");
    }

    public void setLoginStatus(String status) {
        setStringValue(KEY_LOGIN_STATUS, status);
    }

    public String getLoginStatus() {
        return getStringValue(KEY_LOGIN_STATUS, "");
    }

    public void setSongLockCallback(String json) {
        setStringValue(KEY_SONG_LOCK_CALLBACK, json);
    }

    public String getSongLockCallback() {
        return getStringValue(KEY_SONG_LOCK_CALLBACK, "");
    }
}
