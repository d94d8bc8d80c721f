package com.ixvotec.sharebase;

/**
 * The WeChat open-platform keys of each app package. The values are placeholders: the real keys
 * belong to the app's WeChat registration and are not kept in this tree.
 */
public class AppKeys {
    private static final String PKG_TILES2 = "com.ixvotec.tiles2";
    private static final String TILES2_APP_ID = "wx0000000000000000";
    private static final String TILES2_APP_SECRET = "00000000000000000000000000000000";

    /** WeChat app id of the package, "" when it has none. */
    public static String getAppId(String pkg) {
        return PKG_TILES2.equals(pkg) ? TILES2_APP_ID : "";
    }

    /** WeChat app secret of the package, "" when it has none. */
    public static String getAppSecret(String pkg) {
        return PKG_TILES2.equals(pkg) ? TILES2_APP_SECRET : "";
    }
}
