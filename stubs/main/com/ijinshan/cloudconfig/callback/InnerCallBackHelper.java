// Stand-in for the cloud-config SDK's holder of the app callback.
package com.ijinshan.cloudconfig.callback;

public class InnerCallBackHelper {
    private static volatile ICloudCallBack sCallBack;

    public static void initCallBack(ICloudCallBack callBack) {
        sCallBack = callBack;
    }

    public static ICloudCallBack getCallBack() {
        return sCallBack;
    }
}
