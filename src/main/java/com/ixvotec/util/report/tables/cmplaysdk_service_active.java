package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class cmplaysdk_service_active extends BaseTracker {

    public cmplaysdk_service_active() {
        super("cmplaysdk_service_active");
    }

    /**
     * Sends one fixed event: action is always 1 and all four reserve fields are empty. uptime2 is
     * whole seconds since the epoch. An exception is printed and the event is not sent.
     */
    public void report() {
        try {
            this.setValue("uptime2", System.currentTimeMillis() / 1000);
            this.setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            this.setValue("action", 1);
            this.setValue("reserve1", "");
            this.setValue("reserve2", "");
            this.setValue("reserve3", "");
            this.setValue("reserve4", "");
            String toReportStr = this.buildToReportStr();
            CMLog.d("cmplaysdk_service_active", "tableName:" + this.getTableName() + "    data:" + toReportStr);
            NativeUtil.reportData(this.getTableName(), toReportStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
