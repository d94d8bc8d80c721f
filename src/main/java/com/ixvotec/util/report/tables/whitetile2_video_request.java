/*
 * Sends one video-request row carrying action, error code, source, ad type and scene, and logs the
 * exact payload before sending.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_video_request extends BaseTracker {
    public whitetile2_video_request() {
        super("whitetile2_video_request");
    }

    public void report(int action, int errorcode, int source, int adType, int sceneId) {
        try {
            setValue("uptime", System.currentTimeMillis() / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("action", action);
            setValue("errorcode", errorcode);
            setValue("source", source);
            setValue("ad_type", adType);
            setValue("scene", sceneId);
            // The payload is built once, so the logged text and the sent text are the same string.
            String report=buildToReportStr();
            CMLog.d("reportAd","tableName:"+getTableName()+"    data:"+report);
            NativeUtil.reportData(getTableName(), report,
                    true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
