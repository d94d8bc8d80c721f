/*
 * Logs update debug and error lines under the tag "update".
 */
package com.ixvotec.game.update.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "update";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Throwable t) {
        // A null message is logged as "null".
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
