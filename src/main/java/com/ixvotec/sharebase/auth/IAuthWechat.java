/*
 * Three WeChat sign-in calls: authorize or refresh a token by app id and secret, and request user
 * info.
 */
package com.ixvotec.sharebase.auth;

import android.content.Context;

/**
 * WeChat sign-in.
 */
public interface IAuthWechat {
    void auth(Context context, String appId, String appSecret);

    void refreshToken(Context context, String appId, String appSecret);

    void requestUserInfo(Context context, IUserInfoResp resp);
}
