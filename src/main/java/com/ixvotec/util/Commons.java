package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.tile2.GameApp;

import java.util.Locale;

/**
 * Small shared helpers: app language, starting components, installed packages, sizes.
 */
public class Commons {
    private static final String TAG = "Commons";

    /** Switches the app's resources to the given language and (optional) country. */
    public static void setLanguage(Context context, String language, String country) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Starts the service; a refusal (e.g. the app is in the background) is logged, not thrown. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "startService failed: " + intent, e);
        }
    }

    /** Starts the activity, in a new task when the context is not an Activity; failures are logged. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "startActivity failed: " + intent, e);
        }
    }

    /** Whether any of the comma-separated packages is installed. */
    public static boolean isHasPackage(String pkgs) {
        if (TextUtils.isEmpty(pkgs)) {
            return false;
        }
        for (String pkg : pkgs.split(",")) {
            if (PackageUtil.isHasPackage(GameApp.mContext, pkg.trim())) {
                return true;
            }
        }
        return false;
    }

    public static int dp2px(int dp) {
        float density = GameApp.mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
