package com.ixvotec.tile2.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.concurrent.BackgroundThread;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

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

    /**
     * Fetches the web pages' images that the cloud config lists (data "h5_preload_images", URLs) into the cache
     * folder h5_images, each named by the MD5 of its URL; ones already there are kept.
     */
    private void preloadImages() {
        final File dir = new File(getCacheDir(), "h5_images");
        final String[] urls = CloudConfigGetter.getInstance().getDatas(2, "h5_preload_images");
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                dir.mkdirs();
                for (String url : urls) {
                    File file = new File(dir, md5(url));
                    if (!file.exists()) {
                        download(url, file);
                    }
                }
            }
        });
    }

    private static void download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            Log.w("ReportService", "preload " + url + ": " + e);
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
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
