package com.ixvotec.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;

/**
 * Sends the game's shares and hands their results to the engine.
 */
public class ShareHelper {

    /** Request code of a share; its result comes back through onActivityResult. */
    public static final int REQUEST_CODE_SHARE = 1001;
    /** Share type that goes to WeChat. */
    public static final int SHARE_TYPE_WECHAT = 6;

    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String TABLE_SHARE = "whitetile2_share";
    // share results for the engine
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_CANCEL = 2;
    private static final int RESULT_FAIL = 3;

    /** Set while the user is away following the WeChat official account. */
    public static boolean WAITING_WECHAT_RESPONSE = false;
    /** When that follow started (ms), or -1. */
    public static long START_TIME = -1L;

    private static final ShareHelper sInstance = new ShareHelper();

    private IShareListener mShareListener;
    private long mCallOnActivityResultTime;
    private Boolean mSupportWechat;
    private Boolean mSupportQQ;
    // type of the share waiting for its result, or -1
    private int mPendingShareType = -1;

    public static ShareHelper getInstance() {
        return sInstance;
    }

    private ShareHelper() {
    }

    /** The screen that completes and sends a share built here. */
    public void setOnShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    public long getCallOnActivityResultTime() {
        return mCallOnActivityResultTime;
    }

    public void setCallOnActivityResultTime(long time) {
        mCallOnActivityResultTime = time;
    }

    /** Drops the share waiting for its result. */
    public void destory() {
        mPendingShareType = -1;
    }

    /** WeChat is installed (looked up once). */
    public boolean isSupportWechat() {
        if (mSupportWechat == null) {
            mSupportWechat = isInstalled(GameApp.mContext, PKG_WECHAT);
        }
        return mSupportWechat;
    }

    /** QQ is installed (looked up once). */
    public boolean isSupportQQ() {
        if (mSupportQQ == null) {
            mSupportQQ = isInstalled(GameApp.mContext, PKG_QQ);
        }
        return mSupportQQ;
    }

    /**
     * Sends the content through the system share sheet (to WeChat alone for a WeChat share when
     * it is installed): its text is the description and the page URL. Without any receiving app
     * the engine is told the share failed.
     */
    public void sharePlatform(Activity act, ShareContent content) {
        int type = content.getShareType();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content.getDesc())) {
            text.append(content.getDesc());
        }
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            text.append(text.length() > 0 ? " " : "").append(content.getTargetUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (type == SHARE_TYPE_WECHAT && isSupportWechat()) {
            intent.setPackage(PKG_WECHAT);
        } else {
            intent = Intent.createChooser(intent, content.getTitle());
        }
        mPendingShareType = type;
        try {
            act.startActivityForResult(intent, REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException e) {
            mPendingShareType = -1;
            NativeUtil.shareCallbackOnGLThread(RESULT_FAIL, type);
        }
    }

    /** A share came back: OK counts as sent, anything else as cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || mPendingShareType < 0) {
            return;
        }
        int type = mPendingShareType;
        mPendingShareType = -1;
        NativeUtil.shareCallbackOnGLThread(
                resultCode == Activity.RESULT_OK ? RESULT_SUCCESS : RESULT_CANCEL, type);
    }

    /** Reports a share screen event (tab, action, area, step). */
    public void reportShareData(int tab, int action, int area, int step) {
        NativeUtil.reportData(TABLE_SHARE, "tab=" + tab + "&action=" + action + "&area=" + area
                + "&step=" + step, true);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The screen that completes a share: it fills in the content and calls sharePlatform. */
    public interface IShareListener {
        void onShare(ShareContent content);
    }
}
