/*
 * Thin wrappers over NetUtil, PackageUtil and TextUtils, plus two launchers: the system installer
 * on a local APK and the app's page in an app store.
 */
package com.ixvotec.game.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.util.NetUtil;
import com.ixvotec.util.PackageUtil;

import java.io.File;

public class Utils {

    public static boolean isWifiAvailable(Context context) {
        return NetUtil.isWifiNetworkUp(context);
    }

    public static boolean isNetConnected(Context context) {
        // Network state 0 means no network, so any other code counts as connected.
        return NetUtil.getNetworkState(context) != 0;
    }

    /** The NetUtil network code (0 none, 1 Wi-Fi, 2..4 mobile 2G..4G, 5 other). */
    public static int getNetworkType(Context context) {
        return NetUtil.getNetworkState(context);
    }

    public static int getVersionCode(Context context) {
        // Reads the version code of this app's own package.
        return PackageUtil.getVersionCode(context, context.getPackageName());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Opens the system installer on the APK. */
    public static void install(Context context, String path) {
        // An empty path, or one that is not a regular file, does nothing and reports nothing.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context, such as the update service, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        try {
            // A failure to start is only logged; the caller is not told.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /** Opens the app's page in an app store; false when no store is there to open it. */
    public static boolean openStoreUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No activity resolves the market intent, so this returns false before trying to start it;
        // the catch below covers failures at start.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
