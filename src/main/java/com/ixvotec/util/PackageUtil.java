package com.ixvotec.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up installed apps.
 */
public class PackageUtil {

    /** True when the package is installed. */
    public static boolean isHasPackage(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
