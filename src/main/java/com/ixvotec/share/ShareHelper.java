package com.ixvotec.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.WXShareContent;
import com.ixvotec.sharebase.share.IShareRespCallback;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2_cn.wxapi.WechatHelper;
import com.ixvotec.util.H5ShareHelper;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;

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
    /** Authority of the provider that lends a shared picture to the receiving app. */
    private static final String FILE_PROVIDER = "com.ixvotec.tiles2.fileprovider";
    private static final String TABLE_SHARE = "whitetile2_share";
    private static final String KEY_OPEN_WECHAT_PUBLIC = "key_open_wechat_public";
    private static final String KEY_WECHAT_PUBLIC_REWARD = "key_had_get_wechat_public_reward";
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
    private boolean mShareAddDiamond;
    // picture pick asked for by the engine, waiting for its result
    private PictureSelector mPictureSelector;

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

    /** The first-share tip of the share screens may be shown. */
    public boolean isHaveTipFirstShow() {
        return true;
    }

    /** Some app can take a text share (WeChat, or any app of the system share sheet). */
    public boolean isSupportShare() {
        return isSupportWechat() || canSend("text/plain");
    }

    /** Some app can take a picture share (WeChat, or any app of the system share sheet). */
    public boolean isSupportShareScreenShot() {
        return isSupportWechat() || canSend("image/*");
    }

    /** When set, the next successful share also earns the engine's share diamonds. */
    public void setShareAddDiamond(boolean add) {
        mShareAddDiamond = add;
    }

    /** A share asked for by the engine or a share screen, in the scene of the current share screen. */
    public void socialShare(String title, String message, String imageUri, int type) {
        share(type, ShareCommons.sResultShareScene, title, message, imageUri);
    }

    /**
     * Builds the content of a share (texts, image file, preview image and page of the scene) and
     * hands it to the share listener, which completes and sends it. Without a listener the share fails.
     */
    public void share(int type, int scene, String title, String desc, String imgPath) {
        ShareContent content = new ShareContent();
        if (!TextUtils.isEmpty(title)) {
            content.setTitle(title);
        }
        content.setDesc(desc);
        content.setImgPath(imgPath);
        content.setShareTypeAndScene(type, scene);
        IShareListener listener = mShareListener;
        if (listener != null) {
            listener.onShare(content);
        } else {
            onShareResult(RESULT_FAIL, type);
        }
    }

    /** Shares a song mix from its share screen, linking the page the share-page server named. */
    public void songMixShare(Activity act, String name, String desc, String imgPath, int type) {
        ShareContent content = new ShareContent();
        content.setTitle(name);
        content.setDesc(desc);
        content.setImgPath(imgPath);
        content.setShareTypeAndScene(type, ShareCommons.sResultShareScene);
        if (!TextUtils.isEmpty(H5ShareHelper.getShareUrl())) {
            content.setTargetUrl(H5ShareHelper.getShareUrl());
        }
        sharePlatform(act, content);
    }

    /**
     * Sends the content on the platform its type names. A WeChat share goes to WeChat, whose answer
     * comes back through ShareBaseHelper. Any other goes through the system share sheet: its text
     * is the description and the page URL, and the content's picture file, when it exists, goes with
     * it; without any receiving app the engine is told the share failed.
     */
    public void sharePlatform(Activity act, ShareContent content) {
        final int type = content.getShareType();
        if (type == SHARE_TYPE_WECHAT) {
            shareWechat(act, content);
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content.getDesc())) {
            text.append(content.getDesc());
        }
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            text.append(text.length() > 0 ? " " : "").append(content.getTargetUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        File picture = TextUtils.isEmpty(content.getImgPath()) ? null : new File(content.getImgPath());
        if (picture != null && picture.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(act, FILE_PROVIDER, picture));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent = Intent.createChooser(intent, content.getTitle());
        mPendingShareType = type;
        try {
            act.startActivityForResult(intent, REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException e) {
            mPendingShareType = -1;
            onShareResult(RESULT_FAIL, type);
        }
    }

    /** Sends a share to a WeChat chat; WeChat's answer (1 sent, 2 cancelled, 3 failed) goes to the engine. */
    private void shareWechat(Activity act, ShareContent content) {
        final int type = content.getShareType();
        // building the WeChat helper registers it with ShareBaseHelper
        WechatHelper.getInstance();
        final ShareBaseHelper base = ShareBaseHelper.getInstance();
        base.setWechatRespCallback(new IShareRespCallback() {
            @Override
            public void onResponse(int result) {
                base.setWechatRespCallback(null);
                onShareResult(result, type);
            }
        });
        base.getShareWechat().onShareWechat(act, new WXShareContent(content.getTitle(), content.getDesc(),
                content.getTargetUrl(), content.getImgPath(), content.getBtIcon()));
    }

    /** Tells the engine how a share ended; a success also earns the share diamonds once when set. */
    private void onShareResult(int result, int type) {
        if (result == RESULT_SUCCESS && mShareAddDiamond) {
            mShareAddDiamond = false;
            Helper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.ShareSuccessAddDiamondByChallengeMusic();
                }
            });
        }
        NativeUtil.shareCallbackOnGLThread(result, type);
    }

    /** Lets the user pick a picture from the gallery; the engine hears its path (notifySelectImageResult). */
    public void selectImage(Activity act) {
        mPictureSelector = new PictureSelector(act);
        mPictureSelector.setOnPictureChangedListener(new PictureSelector.OnPictureChangedListener() {
            @Override
            public void onPictureChanged(final boolean isSuccess, final String path) {
                mPictureSelector = null;
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.notifySelectImageResult(isSuccess, isSuccess ? path : "");
                    }
                });
            }
        });
        mPictureSelector.openGallery();
    }

    /**
     * Sends the user to WeChat, when it can be started, to follow the game's official account. The game
     * screen rewards the follow when the user comes back after more than 5 s
     * (AppActivity.checkAttentionWechatPublic).
     */
    public void showAttentionWeChatPublic(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(PKG_WECHAT);
        if (launch != null) {
            WAITING_WECHAT_RESPONSE = true;
            START_TIME = System.currentTimeMillis();
            SharePreferenceHelper.setBoolean(KEY_OPEN_WECHAT_PUBLIC, true);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    public boolean hadGetWechatPublicReward() {
        return SharePreferenceHelper.getBoolean(KEY_WECHAT_PUBLIC_REWARD, false);
    }

    /** The engine gave the official-account reward: it is not given again. */
    public void wechatPublicRewardCallback() {
        SharePreferenceHelper.setBoolean(KEY_WECHAT_PUBLIC_REWARD, true);
    }

    /** A share came back: OK counts as sent, anything else as cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPictureSelector != null) {
            mPictureSelector.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode != REQUEST_CODE_SHARE || mPendingShareType < 0) {
            return;
        }
        int type = mPendingShareType;
        mPendingShareType = -1;
        onShareResult(resultCode == Activity.RESULT_OK ? RESULT_SUCCESS : RESULT_CANCEL, type);
    }

    /** Reports a share screen event (tab, action, area, step). */
    public void reportShareData(int tab, int action, int area, int step) {
        NativeUtil.reportData(TABLE_SHARE, "tab=" + tab + "&action=" + action + "&area=" + area
                + "&step=" + step, true);
    }

    private static boolean canSend(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType);
        return !GameApp.mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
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
