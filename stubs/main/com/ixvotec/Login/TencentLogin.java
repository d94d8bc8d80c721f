// Stand-in for the sign-in library's Tencent (WeChat/QQ) login: never logged in.
package com.ixvotec.Login;

import com.ixvotec.LoginedInfoCatcher;

public class TencentLogin implements LoginedInfoCatcher.IWechatLoginedInfoProvider,
        LoginedInfoCatcher.IQQLoginedInfoProvider {
    private static final TencentLogin sInstance = new TencentLogin();

    public static TencentLogin getInstance() {
        return sInstance;
    }

    /** The platform's (silent or interactive) token is valid: never, nobody is signed in. */
    public boolean isTokenValid(int platform, boolean silent) {
        return false;
    }

    /** Refreshes the platform's token; false: there is none to refresh. */
    public boolean refreshToken(int platform, boolean silent) {
        return false;
    }

    /** The Tencent platform the user picked to sign in with: none (0), nobody is signed in. */
    public int getSelectedPlatform() {
        return 0;
    }
}
