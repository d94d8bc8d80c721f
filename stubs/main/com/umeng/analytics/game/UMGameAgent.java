// Stand-in for the umeng game analytics agent: sends nothing.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
