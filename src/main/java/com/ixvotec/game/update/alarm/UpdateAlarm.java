/*
 * Schedules an inexact repeating wall-clock alarm that starts UpdateService every six hours, first
 * one interval from now.
 */
package com.ixvotec.game.update.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.game.update.download.UpdateService;

/**
 * Restarts the update service periodically, so that it checks again.
 */
public class UpdateAlarm {
    private static final long INTERVAL = 6 * AlarmManager.INTERVAL_HOUR;

    public static void setUpdateServiceAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        // Request code 0 gives the same PendingIntent on every call, so setting again replaces the
        // earlier alarm rather than adding one.
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, UpdateService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device; a due alarm waits until it is awake.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, pi);
    }
}
