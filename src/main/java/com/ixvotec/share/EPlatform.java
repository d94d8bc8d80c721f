package com.ixvotec.share;

/**
 * Share platforms and the package of their app.
 */
public enum EPlatform {
    WeChat("com.tencent.mm");

    private final String mPkgName;

    EPlatform(String pkgName) {
        mPkgName = pkgName;
    }

    public String getPkgName() {
        return mPkgName;
    }
}
