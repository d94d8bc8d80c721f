/*
 * Builds one row of the upgrade report table from network type, event codes and version codes and
 * passes it to the reporter set in UpdateManager.
 */
package com.ixvotec.game.update.report;

import android.content.Context;

import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.utils.Utils;
import com.ixvotec.util.report.BaseTracker;

/**
 * Rows of the update report table, handed to the app's {@link UpdateReporter}.
 */
public class UpdateInfocUtil {
    private static final String TABLE = "whitetile2_upgrade";

    /**
     * A prompt or download event; action 2 = download started, 3 = prompt dismissed, 4 = download
     * done.
     */
    public static void reportBackground(Context context, int type, int source, int newVerCode, int forceFlag,
                                        int action) {
        // The parameter orders differ (newVerCode before forceFlag here, forceFlag first there);
        // this call swaps them to match, and reads network and installed version at call time.
        whitetile2_upgrade(Utils.getNetworkType(context), type, source, forceFlag, newVerCode,
                Utils.getVersionCode(context), action);
    }

    public static void whitetile2_upgrade(int net, int type, int source, int forceFlag, int newVerCode,
                                          int verCode, int action) {
        UpdateReporter reporter = UpdateManager.getReporter();
        // With no reporter set the row is dropped, not kept for later.
        if (reporter == null) {
            return;
        }
        BaseTracker row = new BaseTracker(TABLE);
        row.setValue("network", net);
        row.setValue("type", type);
        row.setValue("source", source);
        row.setValue("force", forceFlag);
        row.setValue("new_vercode", newVerCode);
        row.setValue("vercode", verCode);
        row.setValue("action", action);
        // The row is handed over with isCache true.
        reporter.reportData(TABLE, row.buildToReportStr(), true);
    }
}
