package com.ixvotec.game.messagebox.report;

import android.app.Activity;
import android.content.Context;

/**
 * Where a report comes from: the context its device facts are read with.
 */
public class ReportContext {
    final Context mContext;

    private ReportContext(Context context) {
        mContext = context;
    }

    public static ReportContext from(Activity activity) {
        return new ReportContext(activity.getApplicationContext());
    }
}
