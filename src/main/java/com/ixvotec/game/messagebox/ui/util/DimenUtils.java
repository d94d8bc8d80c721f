/*
 * Reads the screen size and converts dp to pixels from the context's current display metrics.
 */
package com.ixvotec.game.messagebox.ui.util;

import android.content.Context;

import com.ixvotec.game.messagebox.util.ScreenMetricsUtil;

public class DimenUtils {
    public static int getScreenWidth(Context context) {
        return ScreenMetricsUtil.getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return ScreenMetricsUtil.getDisplayMetrics(context).heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 3 dp at density 2.75 gives 8.25, so 8.
        return Math.round(dp * ScreenMetricsUtil.getDisplayMetrics(context).density);
    }
}
