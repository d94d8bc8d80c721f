package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * Installed apps: whether one is there, its version, and starting it.
 */
public class PackageUtil {
    private static final String GOOGLE_PLAY_PKG = "com.android.vending";

    /** The installed app's version code, or 0 when it is not installed. */
    public static int getVersionCode(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isHasPackage(Context context, String pkgName) {
        return getPackageInfo(context, pkgName) != null;
    }

    /** Whether the app is installed and has a launcher screen to open. */
    public static boolean canLaunch(Context context, String pkgName) {
        return getLaunchIntent(context, pkgName) != null;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isHasPackage(context, GOOGLE_PLAY_PKG);
    }

    /** Opens the app's launcher screen; false when it cannot be opened. */
    public static boolean openApp(Context context, String pkgName) {
        Intent intent = getLaunchIntent(context, pkgName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Intent getLaunchIntent(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(pkgName);
    }

    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
