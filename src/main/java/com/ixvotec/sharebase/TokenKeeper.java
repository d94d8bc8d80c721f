/*
 * Stores WeChat sign-in tokens in one private preferences file, with every token key prefixed by
 * the app id, so several app ids keep separate tokens side by side. saveToken parses the server's
 * JSON answer into a TokenInfo and writes it through saveTokenInfo. getTokenInfo reads it back
 * unless the refresh deadline set by saveRefreshTokenEndTime has passed, and clearToken removes
 * every per-app key. The user info JSON and its request time use fixed keys that all app ids
 * share.
 */
package com.ixvotec.sharebase;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the WeChat sign-in token of each app id, and the signed-in user's info, in preferences.
 */
public class TokenKeeper {
    private static final String PREFS = "wechat_token";
    /** A WeChat refresh token lives 30 days. */
    private static final long REFRESH_TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    /**
     * Unlike the token keys, these two carry no app id prefix, so only one user info is kept
     * whatever the app id.
     */
    private static final String KEY_USER_INFO = "user_info_json";
    private static final String KEY_USER_INFO_TIME = "user_info_time";

    /**
     * Built eagerly and holds no fields, so all state lives in the preferences file.
     */
    private static final TokenKeeper sInstance = new TokenKeeper();

    public static TokenKeeper getInstance() {
        return sInstance;
    }

    private TokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored token, or null when there is none or its refresh token has run out. */
    public TokenInfo getTokenInfo(Context context, String appId) {
        SharedPreferences sp = prefs(context);
        // Each key is the app id plus a suffix; for example, app id wx1 reads wx1_access_token.
        String accessToken = sp.getString(appId + "_access_token", null);
        long refreshEnd = sp.getLong(appId + "_refresh_end", 0L);
        // A refresh deadline of 0 means none was saved, so the token still counts as valid. For
        // example, refreshEnd 0 passes, while a deadline one second in the past returns null. The
        // access token's own endTime is not checked here.
        if (accessToken == null || (refreshEnd > 0 && refreshEnd < System.currentTimeMillis())) {
            return null;
        }
        TokenInfo info = new TokenInfo();
        info.accessToken = accessToken;
        info.refreshToken = sp.getString(appId + "_refresh_token", null);
        info.openId = sp.getString(appId + "_openid", null);
        info.unionid = sp.getString(appId + "_unionid", null);
        info.endTime = sp.getLong(appId + "_end_time", 0L);
        info.lastRequestTime = sp.getLong(appId + "_last_request", 0L);
        return info;
    }

    public void clearToken(Context context, String appId) {
        // Also removes the _refresh_end key, which saveTokenInfo never writes. After this,
        // getTokenInfo returns null until a new token is saved.
        prefs(context).edit().remove(appId + "_access_token").remove(appId + "_refresh_token")
                .remove(appId + "_openid").remove(appId + "_unionid").remove(appId + "_end_time")
                .remove(appId + "_last_request").remove(appId + "_refresh_end").apply();
    }

    /** Stores the token answer of the WeChat server (access_token, expires_in seconds, ...). */
    public TokenInfo saveToken(Context context, String appId, String json) {
        TokenInfo info = new TokenInfo();
        try {
            JSONObject obj = new JSONObject(json);
            // The null fallback keeps a missing field as null rather than an empty string, the
            // same as getTokenInfo reads for an absent key.
            info.accessToken = obj.optString("access_token", null);
            info.refreshToken = obj.optString("refresh_token", null);
            info.openId = obj.optString("openid", null);
            info.unionid = obj.optString("unionid", null);
            info.lastRequestTime = System.currentTimeMillis();
            // expires_in is in seconds; for example, 7200 gives endTime = now + 7,200,000 ms. A
            // missing value makes endTime equal the request time.
            info.endTime = info.lastRequestTime + obj.optLong("expires_in", 0L) * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so unparsable JSON stores and returns a TokenInfo whose
        // strings are null and whose times are 0.
        saveTokenInfo(context, appId, info);
        return info;
    }

    /** Starts the refresh token's life from now. */
    public void saveRefreshTokenEndTime(Context context, String appId) {
        // 30 days in ms is 2,592,000,000, past the int range, which is why the constant is
        // computed as a long. saveToken does not set this deadline, so callers must call this
        // separately.
        prefs(context).edit()
                .putLong(appId + "_refresh_end", System.currentTimeMillis() + REFRESH_TOKEN_LIFE).apply();
    }

    public void saveTokenInfo(Context context, String appId, TokenInfo info) {
        // Writes the six keys in one apply(), so readers in this process see them together while
        // the disk write happens asynchronously.
        prefs(context).edit().putString(appId + "_access_token", info.accessToken)
                .putString(appId + "_refresh_token", info.refreshToken)
                .putString(appId + "_openid", info.openId).putString(appId + "_unionid", info.unionid)
                .putLong(appId + "_end_time", info.endTime)
                .putLong(appId + "_last_request", info.lastRequestTime).apply();
    }

    public long getLastRequestUserInfoTime(Context context) {
        return prefs(context).getLong(KEY_USER_INFO_TIME, 0L);
    }

    public void setLastRequestUserInfoTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_USER_INFO_TIME, time).apply();
    }

    public String getUserInfoJson(Context context) {
        return prefs(context).getString(KEY_USER_INFO, null);
    }

    public void setUserInfoJson(Context context, String json) {
        prefs(context).edit().putString(KEY_USER_INFO, json).apply();
    }

    /** A WeChat token; endTime is when the access token runs out (ms). */
    public static class TokenInfo {
        public String accessToken;
        public String refreshToken;
        public String openId;
        public String unionid;
        public long endTime;
        public long lastRequestTime;
    }
}
