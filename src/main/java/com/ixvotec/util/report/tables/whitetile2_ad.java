package com.ixvotec.util.report.tables;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

/**
 * 上报表，继承基表 com.ixvotec.util.report.BaseTracker，分别设置需要上报的字段.<br>
 *
 */
public class whitetile2_ad extends BaseTracker {

    /**
     * The table name is "whitetile2_adddata", not the class name.
     */
    public whitetile2_ad() {
        super("whitetile2_adddata");

    }

    /**
     * Only scene, action, adType and askWindow come from the caller. gain_type, gain_num,
     * askwindow_num and music_id2 are always 0, ab_test is always -1, and uptime is whole seconds.
     */
    public void report(byte scene, byte action, short adType, byte askWindow) {
        try {
            this.setValue("uptime", System.currentTimeMillis() / 1000); // 操作时间为秒数
            this.setValue("network", NetUtil.getNetworkState(GameApp.mContext)); // 网络状态为int值
            this.setValue("scene", scene);

            this.setValue("action", action); // 操作类型
            this.setValue("gain_type", 0);
            this.setValue("gain_num", 0);
            this.setValue("ad_type", adType);
            this.setValue("askwindow_num", 0);
            this.setValue("askwindow", askWindow);
            this.setValue("ab_test", -1);
            this.setValue("music_id2", 0);

            NativeUtil.reportData(this.getTableName(), this.buildToReportStr(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
