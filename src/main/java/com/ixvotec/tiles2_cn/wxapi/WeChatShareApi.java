/*
 * Builds and sends one WeChat share request. It registers the app id looked up from the package
 * name, uses the image file as content when its path is set and the file exists, and otherwise
 * uses a web page link to the target URL. It then attaches the thumbnail, title and description
 * and sends the request to the given scene.
 */
package com.ixvotec.tiles2_cn.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.WXShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

class WeChatShareApi {


    private Context mContext = null;
    private IWXAPI mApi = null;

    public WeChatShareApi(Context context) {
        this.mContext = context;
    }

    public void shareContent(WXShareContent wxShareContent, int scene) {
        String packName = mContext.getPackageName();
        Log.d("Wechat", "check pkg is " + packName);
        String appId = AppKeys.getAppId(packName);
        // A new API object is created and registered on every share, replacing any earlier mApi.
        mApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        mApi.registerApp(appId);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg = new WXMediaMessage();

        String imgFilePath = wxShareContent.getImgPath();
        // An empty path or a missing file leaves mediaObject null, so the web page fallback below
        // takes over.
        if (!TextUtils.isEmpty(imgFilePath)) {
            File file = new File(imgFilePath);
            if (file.exists()) {
                WXImageObject imageObject = new WXImageObject();
                imageObject.imagePath = imgFilePath;
                msg.mediaObject = imageObject;
            }
        }

        if (null == msg.mediaObject) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = wxShareContent.getTargetUrl();
            msg.mediaObject = webpageObject;
        }

        msg.setThumbImage(wxShareContent.getBtIcon());
        msg.title = wxShareContent.getTitle();
        msg.description = wxShareContent.getDesc();

        // The transaction id is the current time in milliseconds, as a decimal string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        mApi.sendReq(req);
    }


}
