package com.ixvotec.cloud;

import android.content.Context;

import com.ixvotec.tiles2.BuildConfig;

/**
 * Keeps, in its own prefs, the app version at which the cloud data was last updated.
 */
public class CloudConfigUpdater {

    private static final String PREFS_NAME = "cloud_config_updater";
    private static final String KEY_APP_VERSION = "cloud_update_app_version";

    private static CloudConfigUpdater sInstance;

    private final Context mContext;

    private CloudConfigUpdater(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The context of the first call is kept; later calls ignore theirs. */
    public static synchronized CloudConfigUpdater getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloudConfigUpdater(context);
        }
        return sInstance;
    }

    public void saveCloudUpdateAppVersion() {
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_APP_VERSION, BuildConfig.VERSION_CODE).apply();
    }
}
