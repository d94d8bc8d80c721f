/*
 * Sends one probe-exception row with a type pair and extra text through NativeUtil.
 */
package com.ixvotec.util.report.tables;

import android.text.TextUtils;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_probe_exception extends BaseTracker {
    public whitetile2_probe_exception() {
        super("whitetile2_probe_exception");
    }

    public void report(int mtype, int stype, String xinfo) {
        try {
            setValue("uptime2", System.currentTimeMillis() / 1000);
            setValue("mtype", mtype);
            setValue("stype", stype);
            // Null or empty text is sent as the literal text "null".
            setValue("xinfo", xinfo == null || TextUtils.isEmpty(xinfo) ? "null" : xinfo);

            NativeUtil.reportData(getTableName(), buildToReportStr(),
                    true);
        } catch(Exception e) {
            e.printStackTrace();
        }catch(Error e) {
            e.printStackTrace();
        }
    }
}
