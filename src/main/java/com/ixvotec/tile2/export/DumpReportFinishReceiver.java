package com.ixvotec.tile2.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.NativeUtil;

/**
 * Told by DumpReportService that the debug upload the game asked for has ended; hands that on to
 * the engine.
 */
public class DumpReportFinishReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.ixvotec.tile2.export.dumpinfo.finish";
    /** The engine's code for "the upload has ended". */
    private static final int RESULT_FINISHED = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            NativeUtil.onDebugInfoUploadRes(RESULT_FINISHED);
        }
    }
}
