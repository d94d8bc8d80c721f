package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store.
 */
public class MarketUtil {
    private static final String MARKET_URI = "market://details?id=";
    private static final String GOOGLE_PLAY_WEB = "https://play.google.com/store/apps/details?id=";

    /** The package's page in the store app, else in the browser; false when neither opens. */
    public static boolean smartGo2GooglePlay(Context context, String packageName) {
        return open(context, MARKET_URI + packageName) || open(context, GOOGLE_PLAY_WEB + packageName);
    }

    private static boolean open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
