/*
 * Sends links to the Google Play app. Play and market: links open directly. Other links go to
 * GooglePlayLauncher while a loading tips view is shown, and the listener opens the resolved link
 * only if that view still exists. A MessageActivity host is then finished. Links that cannot be
 * opened go to an optional LaunchCallback.
 */
package com.ixvotec.game.messagebox.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.game.messagebox.ui.widget.ADLoadingTipsView;
import com.ixvotec.util.PackageUtil;

public class MarketUtil {
    /**
     * 关闭应用集中轮询框
     */
    public static void closeLoadingTipsView() {
        ADLoadingTipsView.removeMessageToast();
    }

    /**
     * Returns true only when the redirect path starts. A direct Play link returns false even
     * though the store is opened.
     */
    public static boolean smartGo2GooglePlay(final Context context, String url) {
		/*
		 * GooglePlay链接直接跳转；其他链接先解析重定向，再按结果跳转
		 */
        boolean ret = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            if(isGooglePlayUrl(url)){	//googlePlay
                MarketUtil.go2GooglePlay(context, url, null);
            }else{
                //走重调方
                GooglePlayLauncher launcher = new GooglePlayLauncher(context);
                // 开启轮询框
                ADLoadingTipsView.showMessageToast(10000, false, true);

                launcher.setResultListener(new GooglePlayLauncher.ResultListener() {
                    @Override
                    public void onResult(String url) {
                        // 轮询框已关闭时不再跳转到googlePlay
                        if (ADLoadingTipsView.hasLoadingTipsView()) {
                            ADLoadingTipsView.removeMessageToast();
                            go2GooglePlay(context, url, null);
                            //广告启动后，自杀
                            if(context instanceof MessageActivity){
                                ((MessageActivity)context).finish();
                            }
                        }
                    }
                });
                launcher.launch(url);
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isGooglePlayUrl(String url){
        return !TextUtils.isEmpty(url) && (url.startsWith("https://play.google.com") ||
                url.startsWith("http://play.google.com") || url.startsWith("market:"));
    }

    /**
     * 启动到GoolePlay市场到指定页面，无法打开时交给callback处理
     */
    public static void go2GooglePlay(final Context activity, String url, LaunchCallback callback) {
        if(activity == null) return;

        if(TextUtils.isEmpty(url)) return;

        // Passed to the callback so it can tell a non-Play link (false) from a Play link the store
        // failed to open (true).
        boolean isGPUrl = isGooglePlayUrl(url);

        if (isGPUrl) {
            if (PackageUtil.isGooglePlayInstalled(activity)) {
                // The callback fires only when openWithIntent reports failure.
                if(!MarketIntentHelper.openWithIntent(url, activity)){
                    if (callback != null) {
                        callback.onLaunch(url, isGPUrl);
                    }
                }
            }else{
                if (callback != null) {
                    callback.onLaunch(url, isGPUrl);
                }
            }
        }else{
            // Non-Play links are never opened here, so with a null callback this call does
            // nothing.
            if (callback != null) {
                callback.onLaunch(url, isGPUrl);
            }
        }
    }
}
