package com.ixvotec.util.report.tables;

import com.ixvotec.util.CMLog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class cmplaysdk_show_active extends BaseTracker {

    public cmplaysdk_show_active() {
        super("cmplaysdk_show_active");
    }

    /**
     * action goes into "type1" and firstPlay into "firstplay"; survival_time is sent unchanged.
     */
    public void report(int action, int firstPlay, long survival_time) {
        try {
            this.setValue("uptime2", System.currentTimeMillis() / 1000);
            this.setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            // 1:launcher
            // 2:game click
            // 3:switch to other game
            this.setValue("type1", action);
            // 是否新用户，在SDK维度 0不是，1是
            this.setValue("firstplay", firstPlay);
            // reserve1 carries NativeUtil's current GMT time string; the other reserve fields stay
            // empty.
            this.setValue("reserve1", NativeUtil.getCurTimeFormatGMT());
            this.setValue("reserve2", "");
            this.setValue("reserve3", "");
            this.setValue("reserve4", "");
            this.setValue("survival_time", survival_time);
            String toReportStr = this.buildToReportStr();
            CMLog.d("infoc_log", "tableName:" + this.getTableName() + "    data:" + toReportStr);

            NativeUtil.reportData(this.getTableName(), toReportStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
