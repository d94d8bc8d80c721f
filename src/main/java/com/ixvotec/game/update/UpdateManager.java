package com.ixvotec.game.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateReporter;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.game.update.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Entry of the in-app update: channel, reports, the check-once flag and the update service; the
 * check against the update server and the rules for prompting.
 */
public class UpdateManager {

    private static final String PREFS_NAME = "game_update";
    private static final String KEY_CHECK_UPDATE_ONCE = "check_update_once";
    private static final String TABLE_UPGRADE = "whitetile2_upgrade";
    private static final String UPDATE_SERVICE = "com.ixvotec.game.update.download.UpdateService";

    /** The update server's URL: system property "update.url", else the manifest meta-data "update_url". */
    private static final String URL_PROPERTY = "update.url";
    private static final String URL_META_DATA = "update_url";
    /** An automatic prompt of a version is shown until it was dismissed this many times. */
    private static final int MAX_PROMPT_COUNT = 3;
    private static final int TIMEOUT = 15000;

    private static int sChannelId;
    private static UpdateReporter sReporter;
    private static volatile UpdateInfo sUpdateInfo;
    private static boolean sNotifyFlag;
    private static boolean sPrompted;

    public interface IUpdateBack {
        void onUpdate(UpdateInfo info);
    }

    /**
     * Asks the update server for a newer version (an automatic check, neither initiated by the user
     * nor by the update service, runs once per run). A newer one goes to back when given, else to
     * the update service (background) or to the prompt on activity (or context); an equal or older
     * one does nothing.
     */
    public static void checkUpdate(final Context context, final boolean isBackground, final boolean isInitiative,
                                   final Activity activity, final IUpdateBack back) {
        if (back == null && !isInitiative) {
            if (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(KEY_CHECK_UPDATE_ONCE, false)) {
                return;
            }
            setCheckUpdateOnce(context, true);
        }
        final String url = getServerUrl(context);
        if (TextUtils.isEmpty(url)) {
            LogUtil.d("no update server set");
            return;
        }
        final Context app = context.getApplicationContext();
        UpdateTask.post(new Runnable() {
            @Override
            public void run() {
                final UpdateInfo info = query(app, url);
                if (info == null || info.newVerCode <= Utils.getVersionCode(app)) {
                    return;
                }
                sUpdateInfo = info;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (back != null) {
                            back.onUpdate(info);
                        } else if (isBackground) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_background", true);
                            bundle.putBoolean("is_initiative", isInitiative);
                            bundle.putSerializable("tag_update_info", info);
                            UpdateService.startUpdateService(app, bundle);
                        } else if (mayPrompt(app, info, isInitiative)) {
                            WhilteTileUpdateDialog.startDialog(activity != null ? activity : context, info, isInitiative);
                        }
                    }
                });
            }
        });
    }

    /** Whether the finished APK of info is downloaded and matches its MD5. */
    public static boolean checkLocalUpdate(Context context, UpdateInfo info) {
        if (info == null || TextUtils.isEmpty(info.apkMD5)) {
            return false;
        }
        String path = FileUtils.getApkPath(context, info, false);
        return !TextUtils.isEmpty(path) && TextUtils.equals(info.apkMD5, Md5Util.getFileMD5(new File(path)));
    }

    /** Whether a checked version is newer than the installed one. */
    public static boolean hasUpgradeInfo(Context context) {
        UpdateInfo info = sUpdateInfo;
        return info != null && info.newVerCode > Utils.getVersionCode(context);
    }

    /** The user asked for the update: the prompt of the checked version, or a check that prompts. */
    public static void showUpdate(Activity activity) {
        if (hasUpgradeInfo(activity)) {
            WhilteTileUpdateDialog.startDialog(activity, sUpdateInfo, true);
        } else {
            checkUpdate(activity, false, true, activity, null);
        }
    }

    /**
     * The automatic prompt of a checked version, once per run and within the prompt count; after a
     * start from the "downloaded" notification it comes up regardless of the count (checking first
     * when nothing was checked yet).
     */
    public static void notifyUpdate(Activity activity) {
        if (!hasUpgradeInfo(activity)) {
            if (sNotifyFlag) {
                checkUpdate(activity, false, false, activity, null);
            }
            return;
        }
        if (!sPrompted && mayPrompt(activity, sUpdateInfo, false)) {
            sPrompted = true;
            WhilteTileUpdateDialog.startDialog(activity, sUpdateInfo, false);
        }
    }

    /** The app was opened from the "update downloaded" notification. */
    public static void setNotifyUpdateFlag() {
        sNotifyFlag = true;
    }

    public static UpdateReporter getReporter() {
        return sReporter;
    }

    private static boolean mayPrompt(Context context, UpdateInfo info, boolean isInitiative) {
        if (isInitiative || info.forceUpdate || sNotifyFlag) {
            return true;
        }
        String count = CacheUtils.get(context).getAsString(info.newVerName + ":PROMPT_COUNT");
        try {
            return count == null || Integer.parseInt(count) < MAX_PROMPT_COUNT;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static String getServerUrl(Context context) {
        String url = System.getProperty(URL_PROPERTY);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(URL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The server's answer for this app, channel and version; null on any failure. */
    private static UpdateInfo query(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            URL base = new URL(url);
            String query = "channel=" + sChannelId + "&vercode=" + Utils.getVersionCode(context)
                    + "&pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            conn = (HttpURLConnection) new URL(url + (url.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            UpdateInfo info = new UpdateInfo();
            String apk = json.optString("apkUrl");
            // a relative APK URL is taken from the update server
            info.apkUrl = TextUtils.isEmpty(apk) ? null : new URL(base, apk).toString();
            info.apkMD5 = json.optString("apkMD5");
            info.newVerName = json.optString("newVerName");
            info.newVerCode = json.optInt("newVerCode");
            info.forceUpdate = json.optBoolean("forceUpdate");
            info.notifyUser = json.optBoolean("notifyUser");
            info.title = json.optString("title");
            info.updateDes = json.optString("updateDes");
            info.notifyTitle = json.optString("notifyTitle");
            info.notifyDes = json.optString("notifyDes");
            return info;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void setChannelId(int channelId) {
        sChannelId = channelId;
    }

    public static void initReport(UpdateReporter reporter) {
        sReporter = reporter;
    }

    /** Stores whether the update check is still to be done once. */
    public static void setCheckUpdateOnce(Context context, boolean once) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CHECK_UPDATE_ONCE, once).apply();
    }

    public static void stopUpdateService(Context context) {
        context.stopService(new Intent().setClassName(context, UPDATE_SERVICE));
    }

    /** Reports an update event (e.g. 2, 2, 51: the "update downloaded" notification was opened). */
    public static void updateReport(Context context, int source, int type, int action) {
        if (sReporter == null) {
            return;
        }
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: report version 0
        }
        sReporter.reportData(TABLE_UPGRADE, "source=" + source + "&type=" + type
                + "&action=" + action + "&channel=" + sChannelId + "&vercode=" + versionCode, true);
    }
}
