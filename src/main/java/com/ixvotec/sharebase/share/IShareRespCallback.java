package com.ixvotec.sharebase.share;

/**
 * Receives the result of a WeChat share: 1 success, 2 cancelled, 3 failed.
 */
public interface IShareRespCallback {
    void onResponse(int result);
}
