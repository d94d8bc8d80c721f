package com.ixvotec.sharebase.share;

import android.content.Context;

import com.ixvotec.sharebase.WXShareContent;

/**
 * Sends a share to WeChat: to a chat or to the timeline.
 */
public interface IShareWechat {
    void onShareWechat(Context context, WXShareContent content);

    void onShareWechatTimeline(Context context, WXShareContent content);
}
