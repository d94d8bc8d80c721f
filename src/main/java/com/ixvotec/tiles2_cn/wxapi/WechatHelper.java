/*
 * Shared bridge between the share module and WeChat. On first use it registers itself with
 * ShareBaseHelper as both the share handler and the auth handler. Share calls go through a new
 * WeChatShareApi each time, aimed at either the chat scene or the timeline scene. Auth, token
 * refresh and user info calls share one WechatAuth, created by whichever call comes first and kept
 * afterwards. onResp takes WeChat's replies, hands login replies to that WechatAuth and turns
 * every other reply into a 1, 2 or 3 result for the callback held by ShareBaseHelper.
 */
package com.ixvotec.tiles2_cn.wxapi;

import android.content.Context;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.WXShareContent;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.share.IShareRespCallback;
import com.ixvotec.sharebase.share.IShareWechat;
import com.ixvotec.tiles2_cn.wxapi.auth.WechatAuth;
import com.ixvotec.wechat.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WechatHelper implements IShareWechat, IAuthWechat {

    private WechatAuth mWechatAuth = null;
    private IShareRespCallback mCallback = null;

    /**
     * The holder class is initialised on the first call, so the constructor and its registration
     * with ShareBaseHelper run once, at that point.
     */
    public static WechatHelper getInstance() {
        return WechatHelperHolder.INSTANCE;
    }

    private WechatHelper() {
        ShareBaseHelper helper = ShareBaseHelper.getInstance();
        helper.setOnShareWechat(this);
        helper.setOnAuthWechat(this);
    }

    @Override
    public void onShareWechat(Context mainContext, WXShareContent content) {
        new WeChatShareApi(mainContext).shareContent(content, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void onShareWechatTimeline(Context mainContext, WXShareContent content) {
        new WeChatShareApi(mainContext).shareContent(content, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void auth(Context mainContext, final String appId, final String appSecret) {
        // 先进行登录和授权操作
        if (null == mWechatAuth) {
            // The WechatAuth is built only once; later calls with a different appId or appSecret
            // keep using the first values.
            mWechatAuth = new WechatAuth(mainContext, appId, appSecret);
        }
        mWechatAuth.authLogin();
    }

    @Override
    public void refreshToken(Context mainContext, final String appId, final String appSecret) {
        if (mWechatAuth == null) {
            mWechatAuth = new WechatAuth(mainContext, appId, appSecret);
        }
        mWechatAuth.refreshToken(true);
    }

    public void onResp(BaseResp resp) {
        // ERR_OK maps to 1, user cancel to 2, and auth denied or any other code to 3.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 2;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = 3;
                break;
            default:
                result = 3;
                break;
        }
        // A type 1 reply is cast to SendAuth.Resp; if no WechatAuth exists yet, the reply is
        // dropped and no callback runs.
        if (resp.getType() == 1) { // 登录和第三方应用授权的回调
            if (null != mWechatAuth) {
                mWechatAuth.responseCode((SendAuth.Resp) resp);
            }
        } else {
            // share result: 1 success, 2 cancelled, 3 failed
            IShareRespCallback callback = ShareBaseHelper.getInstance().getWechatRespCallback();

            if (null != callback) {
                callback.onResponse(result);
            }
        }
    }

    @Override public void requestUserInfo(Context context, IUserInfoResp resp) {
        String packName = context.getPackageName();
        String appId = AppKeys.getAppId(packName);
        // With no WechatAuth yet, both the app id and the secret come from AppKeys for this
        // package.
        if (null == mWechatAuth) {
            String appSecret = AppKeys.getAppSecret(packName);
            mWechatAuth = new WechatAuth(context, appId, appSecret);
        }

        // Without a stored token for this app id, resp gets false and the not-logged-in message,
        // and no user info request is made.
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(context, appId);
        if (null != info) {
            mWechatAuth.accessUserInfo(info.accessToken, info.openId, resp);
        } else {
            resp.onResp(false, context.getString(R.string.checked_not_login));
        }
    }


    /**
     * Holds the single instance, so it is created lazily by class initialisation.
     */
    static final class WechatHelperHolder {
        static final WechatHelper INSTANCE = new WechatHelper();
    }
}
