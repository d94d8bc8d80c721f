/*
 * Runs the notification check whenever this receiver gets a broadcast, moving the work to a
 * background thread so that onReceive returns at once.
 */
package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.util.concurrent.BackgroundThread;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The context is captured by the posted Runnable, and
        // NotificationUtil.checkAndShowNotification runs later on BackgroundThread rather than on
        // the main thread.
        BackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                Log.d("mys", "NotificationReceiver checkAndShowNotification");
                NotificationUtil.checkAndShowNotification(context);
            }
        });
    }

}
