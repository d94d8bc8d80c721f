// Stand-in for the DMC device-info SDK entry: collects nothing.
package com.cmcm.dmc.sdk;

import android.content.Context;

public class DmcContext {
    private static final DmcContext sInstance = new DmcContext();

    public static DmcContext getInstance() {
        return sInstance;
    }

    public void setFuncType(int funcType) {
    }

    public void startup(Context context, int flags, DmcConfigDelegate config) {
    }
}
