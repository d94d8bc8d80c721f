package com.ixvotec.tile2.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Long-running service of the service process. Started plainly it just keeps running; its
 * commands come as extras.
 */
public class ReportService extends Service {

    /** Boolean extra: preload the images of the web pages. */
    public static final String COMMAND_PRELOAD_IMAGE = "command_preload_image";
    /** String extra naming a report command. */
    public static final String COMMAND_START_REPORT = "command_start_report";
    /** Value of COMMAND_START_REPORT: have the engine schedule all its local notifications. */
    public static final String COMMAND_SCHEDULE_ALL_NOTIFICATIONS = "command_schedule_all_notifications";

    private static volatile boolean sRunning = false;

    /** True while the service is up in this process. */
    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra(COMMAND_PRELOAD_IMAGE, false)) {
                preloadImages();
            }
            if (COMMAND_SCHEDULE_ALL_NOTIFICATIONS.equals(intent.getStringExtra(COMMAND_START_REPORT))) {
                scheduleAllNotifications();
            }
        }
        return START_STICKY;
    }

    private void preloadImages() {
        // No web page names its images yet; the web pages bring their list with them.
    }

    /** The engine works out the notifications and schedules each through NativeUtil. */
    private void scheduleAllNotifications() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.scheduleNotifications();
            }
        });
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
