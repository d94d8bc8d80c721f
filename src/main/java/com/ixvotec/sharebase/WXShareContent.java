package com.ixvotec.sharebase;

import android.graphics.Bitmap;

/**
 * What a WeChat share carries: texts, the page it links to, an optional image file and the thumbnail.
 */
public class WXShareContent {
    private final String mTitle;
    private final String mDesc;
    private final String mTargetUrl;
    private final String mImgPath;
    private final Bitmap mBtIcon;

    public WXShareContent(String title, String desc, String targetUrl, String imgPath, Bitmap btIcon) {
        mTitle = title;
        mDesc = desc;
        mTargetUrl = targetUrl;
        mImgPath = imgPath;
        mBtIcon = btIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    /** An image file to share instead of the page, or empty. */
    public String getImgPath() {
        return mImgPath;
    }

    public Bitmap getBtIcon() {
        return mBtIcon;
    }
}
