package com.ixvotec.util;

import android.util.Log;

/**
 * Debug log of the game's Java side (also used where the code names it Logger).
 */
public class CMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
