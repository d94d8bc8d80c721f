package com.ixvotec.game.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixvotec.game.update.report.UpdateReporter;

/**
 * Entry of the in-app update: channel, reports, the check-once flag and the update service.
 */
public class UpdateManager {

    private static final String PREFS_NAME = "game_update";
    private static final String KEY_CHECK_UPDATE_ONCE = "check_update_once";
    private static final String TABLE_UPGRADE = "whitetile2_upgrade";
    private static final String UPDATE_SERVICE = "com.ixvotec.game.update.download.UpdateService";

    private static int sChannelId;
    private static UpdateReporter sReporter;

    public static void setChannelId(int channelId) {
        sChannelId = channelId;
    }

    public static void initReport(UpdateReporter reporter) {
        sReporter = reporter;
    }

    /** Stores whether the update check is still to be done once. */
    public static void setCheckUpdateOnce(Context context, boolean once) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CHECK_UPDATE_ONCE, once).apply();
    }

    public static void stopUpdateService(Context context) {
        context.stopService(new Intent().setClassName(context, UPDATE_SERVICE));
    }

    /** Reports an update event (e.g. 2, 2, 51: the "update downloaded" notification was opened). */
    public static void updateReport(Context context, int source, int type, int action) {
        if (sReporter == null) {
            return;
        }
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: report version 0
        }
        sReporter.reportData(TABLE_UPGRADE, "source=" + source + "&type=" + type
                + "&action=" + action + "&channel=" + sChannelId + "&vercode=" + versionCode, true);
    }
}
