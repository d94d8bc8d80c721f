package com.ixvotec.util;

import android.content.Context;

import com.ixvotec.tile2.GameApp;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

/**
 * The player's choice about analytics collection (asked with the consent dialog), kept in the
 * game's settings, and the game's analytics events, sent only while that choice allows it.
 */
public class FirebaseUtil {
    private static final String KEY_COLLECTION_ENABLED = "key_analytics_collection_enabled";
    private static final FirebaseUtil sInstance = new FirebaseUtil();

    public static FirebaseUtil getInstance() {
        return sInstance;
    }

    /** Written at once (commit), as a refusal is followed by the end of the process. */
    public void setFireBaseAnalyticsCollectionEnabled(boolean enabled) {
        GameApp.mContext.getSharedPreferences(SharePreferenceHelper.getPreferencesName(), Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_COLLECTION_ENABLED, enabled).commit();
    }

    /** On until the player refuses. */
    public boolean isCollectionEnabled() {
        return GameApp.mContext.getSharedPreferences(SharePreferenceHelper.getPreferencesName(), Context.MODE_PRIVATE)
                .getBoolean(KEY_COLLECTION_ENABLED, true);
    }

    /** Sends one game event to the analytics service, unless the player refused collection. */
    public void logEvent(String name, Map<String, String> values) {
        if (isCollectionEnabled()) {
            UMGameAgent.onEvent(GameApp.mContext, name, values);
        }
    }
}
