package com.ixvotec.sharebase.auth;

/**
 * Answer of a user-info request: the user JSON when ok, else an error text.
 */
public interface IUserInfoResp {
    void onResp(boolean ok, String data);
}
