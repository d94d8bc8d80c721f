package com.ixvotec.util;

import android.content.Context;
import android.os.Build;

/**
 * Checks about the phone model and its system.
 */
public class PhoneModelUtils {

    /**
     * True on MIUI V5 and later, where floating windows are off until the user allows them, so an
     * overlay must be shown as a toast.
     */
    public static boolean isWindowAlterCloseByMIUIV5(Context context) {
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        String version = systemProperty("ro.miui.ui.version.name");
        if (version == null || !version.startsWith("V")) {
            return false;
        }
        try {
            return Integer.parseInt(version.substring(1)) >= 5;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
