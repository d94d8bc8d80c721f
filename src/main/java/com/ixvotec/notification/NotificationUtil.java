package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.BuildConfig;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications of the game, asked for by the engine. A scheduled one is kept (by id, in prefs every
 * process reads) with its due time, and an alarm wakes NotificationReceiver then, which shows the due ones. While
 * the game screen is in front the engine shows a due notification itself (showNotificationNative); otherwise it
 * goes to the status bar (the engine is told by onNotificationShow). Tapping it opens AppActivity with the extras
 * its parseIntent reads: notify_action is the notification's id, notify_data a JSON object {id, msgId, path/url}.
 */
public class NotificationUtil {

    private static final String PREFS_NAME = "local_notifications";
    private static final String KEY_SCHEDULED = "scheduled_";
    private static final String KEY_SHOWN = "shown_";
    private static final String CHANNEL_ID = "game";
    /** Id of the energy-full notification. */
    private static final int ENERGY_NOTIFY_ID = 1000;

    /** Shows the scheduled notifications that are due. */
    public static synchronized void checkAndShowNotification(Context context) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        for (String key : prefs.getAll().keySet()) {
            if (!key.startsWith(KEY_SCHEDULED)) {
                continue;
            }
            try {
                JSONObject item = new JSONObject(prefs.getString(key, "{}"));
                if (item.optLong("due") <= now) {
                    prefs.edit().remove(key).commit();
                    show(context, item);
                }
            } catch (JSONException e) {
                prefs.edit().remove(key).commit();
            }
        }
    }

    /** Shows notification id after time seconds (at once when time is not above 0); path names its image. */
    public static synchronized void scheduleNotification(Context context, int id, String title, String txt,
            String msgId, String path, int time) {
        long due = System.currentTimeMillis() + Math.max(time, 0) * 1000L;
        JSONObject item = item(id, title, txt, msgId);
        try {
            item.put("path", path).put("due", due);
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit().putString(KEY_SCHEDULED + id, item.toString()).commit();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, due, alarmIntent(context, id));
    }

    /** Shows notification id now; a tap hands url to the engine. */
    public static synchronized void showNotification(Context context, int id, String title, String txt, String url) {
        JSONObject item = item(id, title, txt, "");
        try {
            item.put("url", url);
        } catch (JSONException e) {
            return;
        }
        show(context, item);
    }

    /** Shows the energy-full notification now. */
    public static void showEnergyNotify(Context context, String msgId) {
        show(context, item(ENERGY_NOTIFY_ID, context.getString(R.string.notify_energy_title),
                context.getString(R.string.notify_energy_text), msgId));
    }

    /** Drops the schedule of notification id, and takes it down if shown, when it is the one of msgId. */
    public static synchronized void scheduleClearNotification(Context context, int id, String msgId) {
        SharedPreferences prefs = prefs(context);
        if (msgId != null && msgId.equals(field(prefs, KEY_SCHEDULED + id, "msgId"))) {
            cancelNotificationSchedule(context, id);
        }
        if (msgId != null && msgId.equals(field(prefs, KEY_SHOWN + id, "msgId"))) {
            clearNotification(context, id);
        }
    }

    /** Takes down shown notification id; the engine is told by onNotificationRemoved (time: when it was shown, s). */
    public static synchronized void clearNotification(Context context, int id) {
        SharedPreferences prefs = prefs(context);
        String shown = prefs.getString(KEY_SHOWN + id, null);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        if (shown == null) {
            return;
        }
        prefs.edit().remove(KEY_SHOWN + id).commit();
        try {
            JSONObject item = new JSONObject(shown);
            final long time = item.optLong("time");
            final String msgId = item.optString("msgId");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.onNotificationRemoved(id, time, msgId);
                }
            });
        } catch (JSONException e) {
            // a broken record: nothing to tell
        }
    }

    /** Drops the schedule of notification id; one already shown stays. */
    public static synchronized void cancelNotificationSchedule(Context context, int id) {
        prefs(context).edit().remove(KEY_SCHEDULED + id).commit();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent(context, id));
    }

    private static void show(Context context, JSONObject item) {
        final int id = item.optInt("id");
        final String title = item.optString("title");
        final String txt = item.optString("txt");
        final String msgId = item.optString("msgId");
        Bitmap image = TextUtils.isEmpty(item.optString("path")) ? null : BitmapFactory.decodeFile(item.optString("path"));
        item.remove("due");
        final String data = item.toString();
        AppActivity game = (AppActivity) AppActivity.getActivityRef();
        if (game != null && game.mResume) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.showNotificationNative(id, title, txt, data);
                }
            });
            return;
        }
        Intent tap = new Intent(context, AppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("notification", true)
                .putExtra("notification_version", BuildConfig.VERSION_NAME)
                .putExtra("notify_cloud_id", 0)
                .putExtra("notify_action", id)
                .putExtra("notify_img_style", image == null ? 0 : 1)
                .putExtra("notify_data", data)
                .putExtra("notify_text_id", 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(title)
                .setContentText(txt)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT));
        if (image != null) {
            builder.setLargeIcon(image);
        }
        nm.notify(id, builder.build());
        try {
            prefs(context).edit().putString(KEY_SHOWN + id,
                    new JSONObject().put("msgId", msgId).put("time", System.currentTimeMillis() / 1000).toString())
                    .commit();
        } catch (JSONException e) {
            // not kept: clearNotification then tells nothing
        }
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onNotificationShow(id, msgId);
            }
        });
    }

    private static JSONObject item(int id, String title, String txt, String msgId) {
        JSONObject item = new JSONObject();
        try {
            item.put("id", id).put("title", title).put("txt", txt).put("msgId", msgId);
        } catch (JSONException e) {
            // put of plain values does not fail
        }
        return item;
    }

    private static String field(SharedPreferences prefs, String key, String name) {
        try {
            String value = prefs.getString(key, null);
            return value == null ? null : new JSONObject(value).optString(name);
        } catch (JSONException e) {
            return null;
        }
    }

    private static PendingIntent alarmIntent(Context context, int id) {
        return PendingIntent.getBroadcast(context, id, new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs(Context context) {
        // Read afresh in each process: the UI process schedules, the alarm and the cloud update show.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }
}
