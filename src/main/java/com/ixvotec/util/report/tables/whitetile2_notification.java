/*
 * Sends one notification event row, with current time in seconds and network state, through
 * NativeUtil.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_notification extends BaseTracker {
    public whitetile2_notification() {
        super("whitetile2_notification");
    }

    public void report(byte source, byte state, byte action, int notif_copy,
                       int notif_img) {
        try {
            setValue("source", source);
            setValue("state", state);
            setValue("action", action);
            setValue("uptime", System.currentTimeMillis() / 1000);
            setValue("network", NetUtil.getNetworkState(GameApp.mContext));
            setValue("notif_copy", notif_copy);
            setValue("notif_img", notif_img);
            // music_id2 is always sent as 0.
            setValue("music_id2", 0);

            NativeUtil.reportData(getTableName(), buildToReportStr(),
                    true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
