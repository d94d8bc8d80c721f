package com.ixvotec.sharebase;

/**
 * The WeChat open-platform keys of each app package.
 */
public class AppKeys {

    /** The WeChat app id registered for the package, null for another package. */
    public static String getAppId(String pkg) {
        return "com.ixvotec.tiles2".equals(pkg) ? "YOUR_WECHAT_APP_ID" : null;
    }
}
