package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

/**
 * 上报表，继承基表 com.ixvotec.util.report.BaseTracker，分别设置需要上报的字段.<br>
 *
 */
public class whitetile2_ad_request extends BaseTracker {

    public whitetile2_ad_request() {
        super("whitetile2_ad_request");

    }

    /**
     * All four arguments are sent unchanged; uptime is whole seconds. An exception is printed and
     * the event is not sent.
     */
    public void report(int action, int errorCode, int source, int adType) {
        try {
            this.setValue("uptime", System.currentTimeMillis() / 1000); // 操作时间为秒数
            this.setValue("network", NetUtil.getNetworkState(GameApp.mContext)); // 网络状态为int值
            this.setValue("action", action);
            this.setValue("errorcode", errorCode);
            this.setValue("source", source);
            this.setValue("ad_type", adType);

            String toReportStr = this.buildToReportStr();
            // The logged string is exactly the payload passed to reportData.
            CMLog.d("reportAd", "tableName:" + this.getTableName() + "    data:" + toReportStr);
            NativeUtil.reportData(this.getTableName(), toReportStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
