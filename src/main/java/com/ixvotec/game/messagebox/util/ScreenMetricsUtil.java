/*
 * Returns the display metrics of the context's resources, which DimenUtils reads for screen sizes
 * and density.
 */
package com.ixvotec.game.messagebox.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetricsUtil {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
