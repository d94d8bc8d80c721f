package com.ixvotec.notification;

import android.content.Context;

/**
 * Local notifications of the game.
 */
public class NotificationUtil {

    /** Shows the scheduled notifications that are due. */
    public static void checkAndShowNotification(Context context) {
        // Nothing is scheduled yet: the engine's notifications are stored by the notification part.
    }
}
