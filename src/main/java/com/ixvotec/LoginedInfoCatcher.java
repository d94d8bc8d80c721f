package com.ixvotec;

/**
 * Holds the providers that tell who is signed in (WeChat, QQ) and on which platform.
 */
public class LoginedInfoCatcher {
    private static final LoginedInfoCatcher sInstance = new LoginedInfoCatcher();

    private IWechatLoginedInfoProvider mWechatProvider;
    private IQQLoginedInfoProvider mQQProvider;
    private ILoginedPlatformTypeProvider mPlatformTypeProvider;

    public static LoginedInfoCatcher getInstance() {
        return sInstance;
    }

    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider provider) {
        mWechatProvider = provider;
    }

    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider provider) {
        mQQProvider = provider;
    }

    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider provider) {
        mPlatformTypeProvider = provider;
    }

    /** Source of the WeChat sign-in info. */
    public interface IWechatLoginedInfoProvider {
    }

    /** Source of the QQ sign-in info. */
    public interface IQQLoginedInfoProvider {
    }

    public interface ILoginedPlatformTypeProvider {
        int getPlatformType();
    }
}
