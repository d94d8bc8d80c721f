package com.ixvotec.game.messagebox.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.report.tables.whitetile2_msgcenter;

/**
 * Reports the message box's events as whitetile2_msgcenter rows.
 */
public class MessageReporter {
    private static final int AREA_MESSAGE = 1;

    /**
     * @param area     1 for the message box
     * @param areaType 1 for a list with messages, 2 for an empty one
     * @param showType 1 for a text card, 2 for a picture card, 0 for the screen itself
     * @param action   what happened (screen shown, scrolled, closed, card action...)
     */
    public static void report(ReportContext context, int area, int areaType, short msgId, String msgName,
                              int showType, int action) {
        Context ctx = context != null ? context.mContext : MessageSdk.getInstance().getContext();
        whitetile2_msgcenter table = new whitetile2_msgcenter();
        table.setValue("uptime", System.currentTimeMillis());
        table.setValue("network", ctx == null ? 6 : network(NetUtil.getNetworkState(ctx)));
        table.setValue("area", area);
        table.setValue("area_type", areaType);
        table.setValue("msg_id", msgId);
        table.setValue("msg_name", TextUtils.isEmpty(msgName) ? "null" : msgName);
        table.setValue("msg_show_type", showType);
        table.setValue("action", action);
        NativeUtil.reportData(table.getTableName(), table.buildToReportStr(), true);
    }

    /** A message left out: code 506, 507 or 508 for an unmet pkg_installed, pkg_not_installed or show_daily. */
    public static void report(Message msg, int code) {
        report(null, AREA_MESSAGE, 1, (short) msg.getId(), msg.getTitle(), msg.getStyle() != Message.STYLE_LARGE_PICTURE ? 1 : 2, code);
    }

    /** The table's network codes: as whitetile2_msgcenter maps NetUtil's (none 6, 4G 5, other 4). */
    private static int network(int state) {
        switch (state) {
            case 0:
                return 6;
            case 4:
                return 5;
            case 5:
                return 4;
            default:
                return state;
        }
    }
}
