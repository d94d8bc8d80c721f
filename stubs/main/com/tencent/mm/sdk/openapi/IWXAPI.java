// Stand-in for the WeChat SDK's app API (not served by Maven Central).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Sends the request to the WeChat app; false when nothing was sent. */
    boolean sendReq(BaseReq req);
}
