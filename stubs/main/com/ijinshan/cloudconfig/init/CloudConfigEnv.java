// Stand-in for the cloud-config SDK's environment: the channel, product and app context the SDK works with.
package com.ijinshan.cloudconfig.init;

import android.content.Context;

public class CloudConfigEnv {
    private static volatile Context sContext;
    private static volatile String sChannel = "";
    private static volatile String sProduct = "";

    /** Keeps the channel and product; they go with each pull so the server can pick the config. */
    public static void init(String channel, String product, boolean flagA, boolean flagB) {
        sChannel = channel == null ? "" : channel;
        sProduct = product == null ? "" : product;
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The stand-in has no first-run recommendation data to wait for, so there is nothing to mark. */
    public static void setInitRcmdFinished() {
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getProduct() {
        return sProduct;
    }
}
