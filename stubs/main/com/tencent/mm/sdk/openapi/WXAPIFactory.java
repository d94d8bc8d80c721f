// Stand-in for the WeChat SDK's API factory. There is no WeChat app: each request sent is kept
// (and logged) where a run can read it, and none is taken or answered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    private static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                Log.i("WXAPI", "request kept, no WeChat app: " + req);
                return false;
            }
        };
    }

    /** The requests sent so far, oldest first. */
    public static List<BaseReq> sentRequests() {
        return SENT;
    }
}
