// Stand-in for the umeng game analytics agent: sends nothing; an event is only written to the log (tag "umeng").
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMGameAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d("umeng", eventId + " " + values);
    }
}
