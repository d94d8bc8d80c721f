/*
 * Drives NativeUtil's notification calls and checks both the Android side, through the shadow
 * notification and alarm managers, and the engine callbacks that ShadowNativeUtil records by name.
 * calls(name) returns one argument list per recorded call, so tests read arguments by call and
 * position. The tests cover a shown notification whose tap reaches the engine, an alarm that shows
 * only due entries, in-game delivery while AppActivity is running, and clearing by message id.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;

import java.util.List;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the engine's local notifications, the alarm that shows them and a tap back into the game. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Created anew for each test instance, from the application Robolectric sets up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() {
        // Clears recorded engine calls, so get(0) in each test reads this test's first call and
        // not an earlier test's.
        ShadowNativeUtil.reset();
    }

    @Test
    public void shownNotificationTappedReachesEngine() throws Exception {
        NativeUtil.showNotification(7, "Gift", "Open it", "http://page.example/gift");
        ShadowLooper.idleMainLooper();
        // The first argument of the first onNotificationShow call is the notification id, 7.
        assertEquals(7, ShadowNativeUtil.calls("onNotificationShow").get(0).get(0));

        Notification n = notifications.getNotification(7);
        assertEquals("Open it", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's saved content intent is used to launch AppActivity, just as a tap
        // would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, tap).setup();
        ShadowLooper.idleMainLooper();
        List<Object> action = ShadowNativeUtil.calls("doNotificationAction").get(0);
        assertEquals(7, action.get(0));
        JSONObject data = new JSONObject((String) action.get(1));
        assertEquals("http://page.example/gift", data.getString("url"));
        // The action data carries the page URL and a notify_cloud_id of 0 for this locally shown
        // notification.
        assertEquals(0, data.getInt("notify_cloud_id"));
        // The activity is taken through the rest of its lifecycle so it does not stay in front.
        game.pause().stop().destroy();
    }

    @Test
    public void alarmShowsOnlyDueNotifications() throws Exception {
        NativeUtil.scheduleNotification(1, "Energy", "Full", "m1", "", 0);
        NativeUtil.scheduleNotification(2, "Later", "Tomorrow", "m2", "", 3600);
        // Each scheduled notification gets its own alarm, delay 0 and delay 3600 alike.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Only the earliest alarm is fired. The engine callback is polled for because the show may
        // not happen on the main thread.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitForEngine("onNotificationShow");
        assertEquals("m1", ShadowNativeUtil.calls("onNotificationShow").get(0).get(1));
        assertEquals("Full", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Notification 2 has not fallen due yet, so it stays unshown.
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void gameInFrontShowsInGameAndCancelledStaysUnshown() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        NativeUtil.scheduleNotification(3, "Race", "Starts", "m3", "", 0);
        NativeUtil.scheduleNotification(5, "Gone", "Never", "m5", "", 0);
        // Cancelling 5 removes its alarm, leaving one of the two.
        NativeUtil.cancelNotificationSchedule(5);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // With AppActivity running, the due notification goes to the engine through
        // showNotificationNative. Argument 3 of that call holds JSON with the msgId, and no system
        // notification is posted.
        NotificationUtil.checkAndShowNotification(app);
        ShadowLooper.idleMainLooper();
        List<List<Object>> inGame = ShadowNativeUtil.calls("showNotificationNative");
        assertEquals(1, inGame.size());
        assertEquals(3, inGame.get(0).get(0));
        assertEquals("m3", new JSONObject((String) inGame.get(0).get(3)).getString("msgId"));
        assertEquals(0, notifications.size());
        game.pause().stop().destroy();
    }

    @Test
    public void clearOfOtherMessageKeepsNotification() throws Exception {
        NativeUtil.showEnergyNotify("e1");
        NativeUtil.scheduleClearNotification(1000, "other");
        // The energy notification, id 1000, survives a clear for a different message id.
        assertEquals(1, notifications.size());

        NativeUtil.scheduleClearNotification(1000, "e1");
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.size());
        List<Object> removed = ShadowNativeUtil.calls("onNotificationRemoved").get(0);
        assertEquals(1000, removed.get(0));
        // The removal callback reports the id first and the message id third.
        assertEquals("e1", removed.get(2));
        NativeUtil.clearNotification(1000);
        ShadowLooper.idleMainLooper();
        // Clearing an id that is already gone adds no second removal callback.
        assertEquals(1, ShadowNativeUtil.calls("onNotificationRemoved").size());
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
     * time. It fails with the call name as the message if the call never arrives.
     */
    private static void waitForEngine(String name) throws Exception {
        for (int i = 0; i < 250 && ShadowNativeUtil.calls(name).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(name, !ShadowNativeUtil.calls(name).isEmpty());
    }
}
