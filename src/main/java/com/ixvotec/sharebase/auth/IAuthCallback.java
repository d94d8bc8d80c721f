package com.ixvotec.sharebase.auth;

/**
 * Receives the result of a WeChat sign-in.
 */
public interface IAuthCallback {
    /** 0 signed in, 1 cancelled, 2 failed or denied. */
    void onLoginResult(int result);

    /** The WeChat app is about to be asked for authorization. */
    void callAppAuth();
}
