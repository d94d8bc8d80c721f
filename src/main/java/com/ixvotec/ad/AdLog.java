/*
 * Debug log helper that writes tag and message, prefixed, when the static isLog flag is set.
 */
package com.ixvotec.ad;

import android.util.Log;

public class AdLog {
    private static boolean isLog = true;
    public static void log(String tag, String msg){
        if(isLog){
            Log.d("tag="+tag, "msg ="+msg);
        }
    }
}
