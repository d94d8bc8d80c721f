// Stand-in for the sign-in library's Tencent (WeChat/QQ) login: never logged in.
package com.ixvotec.Login;

import com.ixvotec.LoginedInfoCatcher;

public class TencentLogin implements LoginedInfoCatcher.IWechatLoginedInfoProvider,
        LoginedInfoCatcher.IQQLoginedInfoProvider {
    private static final TencentLogin sInstance = new TencentLogin();

    public static TencentLogin getInstance() {
        return sInstance;
    }
}
