package com.ixvotec.sharebase;

import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.share.IShareRespCallback;
import com.ixvotec.sharebase.share.IShareWechat;
import com.ixvotec.sharebase.tencent.IActivity;

/**
 * Meeting point of the share and sign-in parts: the WeChat handlers register here, and the
 * callbacks that take their results are kept here.
 */
public class ShareBaseHelper {

    private static final ShareBaseHelper sInstance = new ShareBaseHelper();

    private IShareWechat mShareWechat;
    private IAuthWechat mAuthWechat;
    private IShareRespCallback mWechatRespCallback;
    private IAuthCallback mWechatAuthCallback;

    public static ShareBaseHelper getInstance() {
        return sInstance;
    }

    private ShareBaseHelper() {
    }

    /** The Tencent sign-in SDK's activity hook; this build has no such SDK, so there is none. */
    public IActivity getTencentActivity() {
        return null;
    }

    public void setOnShareWechat(IShareWechat shareWechat) {
        mShareWechat = shareWechat;
    }

    public void setOnAuthWechat(IAuthWechat authWechat) {
        mAuthWechat = authWechat;
    }

    /** The WeChat share handler, null until it registers. */
    public IShareWechat getShareWechat() {
        return mShareWechat;
    }

    /** The WeChat sign-in handler, null until it registers. */
    public IAuthWechat getAuthWechat() {
        return mAuthWechat;
    }

    public void setWechatRespCallback(IShareRespCallback callback) {
        mWechatRespCallback = callback;
    }

    public void setWechatAuthCallback(IAuthCallback callback) {
        mWechatAuthCallback = callback;
    }

    /** Callback of WeChat share results; null while nobody waits for one. */
    public IShareRespCallback getWechatRespCallback() {
        return mWechatRespCallback;
    }

    /** Callback of WeChat sign-in results; null while nobody waits for one. */
    public IAuthCallback getWechatAuthCallback() {
        return mWechatAuthCallback;
    }
}
