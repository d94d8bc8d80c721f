/*
 * Logs one debug line with used and maximum Java heap plus allocated native heap, in KB, labelled
 * with the calling point and the activity's class name.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.os.Debug;
import android.util.Log;

/**
 * Debug log of the process's memory use at points of a screen's life.
 */
public class MemUtil {
    private static final String TAG = "MemUtil";

    public static void log(String where, Activity activity) {
        Runtime rt = Runtime.getRuntime();
        // Used heap is allocated minus free, floored to KB: 8,388,608 total and 3,145,728 free
        // bytes give 5120 KB.
        long javaUsedKb = (rt.totalMemory() - rt.freeMemory()) / 1024;
        long javaMaxKb = rt.maxMemory() / 1024;
        long nativeKb = Debug.getNativeHeapAllocatedSize() / 1024;
        Log.d(TAG, where + " (" + activity.getClass().getSimpleName() + "): java " + javaUsedKb
                + "/" + javaMaxKb + " KB, native " + nativeKb + " KB");
    }
}
