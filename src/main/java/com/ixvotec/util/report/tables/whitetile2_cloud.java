package com.ixvotec.util.report.tables;

import com.ixvotec.util.report.BaseTracker;

public class whitetile2_cloud extends BaseTracker {
    public whitetile2_cloud() {
        super("whitetile2_cloud2");
    }

    /**
     * Both arguments are ignored; nothing is ever sent to "whitetile2_cloud2".
     */
    public void report(byte operType, String strKey) {
        // Reporting is disabled for this table.
    }
}
