package com.ixvotec.util;

import android.content.Context;

import com.ixvotec.tile2.GameApp;

/**
 * The player's choice about analytics collection (asked with the consent dialog). No analytics
 * service is linked; the choice is only kept, in the game's settings.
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
}
