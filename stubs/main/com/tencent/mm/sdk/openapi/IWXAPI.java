// Stand-in for the WeChat SDK's API handle: no WeChat app answers here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request to the WeChat app; false when none took it. */
    boolean sendReq(BaseReq req);
}
