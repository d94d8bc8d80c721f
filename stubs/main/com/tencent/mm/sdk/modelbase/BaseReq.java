// Stand-in for the WeChat SDK's request base class (not served by Maven Central).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
