package com.ixvotec.webview.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Device facts and files for the web pages.
 */
public class WebUtils {
    /** The file a page's game licence is kept in, under the app's files folder. */
    private static final String GAME_LICENSE_FILE = "game_license";

    /** The device as the pages see it: app, system, model, language, channel. */
    public static String getDeviceInfo() {
        return deviceJson().toString();
    }

    /** The device facts an activity page posts to its server, with the device id. */
    public static String createActDeviceInfo() {
        Context context = GameApp.mContext;
        JSONObject obj = deviceJson();
        try {
            obj.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /** Keeps the page's licence text in {@link #GAME_LICENSE_FILE}. */
    public static void createGameLicenseFile(String content) {
        if (content == null) {
            return;
        }
        File file = new File(GameApp.mContext.getFilesDir(), GAME_LICENSE_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static JSONObject deviceJson() {
        Context context = GameApp.mContext;
        JSONObject obj = new JSONObject();
        try {
            obj.put("pkg", context.getPackageName());
            obj.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            obj.put("os_version", Build.VERSION.RELEASE);
            obj.put("api_level", Build.VERSION.SDK_INT);
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("language", Locale.getDefault().getLanguage());
            obj.put("country", Locale.getDefault().getCountry());
            obj.put("channel", Env.getChannelId(context));
        } catch (Exception e) {
        }
        return obj;
    }
}
