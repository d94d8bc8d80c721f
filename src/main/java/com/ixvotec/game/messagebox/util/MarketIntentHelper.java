/*
 * Sends a VIEW intent for the link, pinned to the Play store package, and reports whether the
 * intent started.
 */
package com.ixvotec.game.messagebox.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store link in the Play store app.
 */
public class MarketIntentHelper {
    private static final String GOOGLE_PLAY_PKG = "com.android.vending";

    public static boolean openWithIntent(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(GOOGLE_PLAY_PKG);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure to start, such as no store app being installed, returns false.
            return false;
        }
    }
}
