/*
 * Small UI helpers that open a message's recommended app or a web link, and that check whether a
 * bitmap can be drawn.
 */
package com.ixvotec.game.messagebox.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.util.MarketUtil;
import com.ixvotec.util.PackageUtil;

public class MsgUiUtils {

    /** Opens the recommended app when it is installed, else its store page. */
    public static void smartJumpTo(Activity activity, Message msg) {
        // Falls back to the store only when openApp reports false, and then uses the message's
        // recommend URL.
        if (!PackageUtil.openApp(activity, msg.getRecommendPkg())) {
            MarketUtil.smartGo2GooglePlay(activity, msg.getRecommendUrl());
        }
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no browser
        }
    }

    /** Whether the bitmap can be drawn. */
    public static boolean checkBitmap(Bitmap bitmap) {
        // Refuses a recycled or zero-sized bitmap as well as a null one.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
