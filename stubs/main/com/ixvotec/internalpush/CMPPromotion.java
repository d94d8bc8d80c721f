// Stand-in for the internal promotion SDK's promo icon: there is nothing to promote, so nothing is shown.
package com.ixvotec.internalpush;

import android.app.Activity;

public class CMPPromotion {
    public static void showGifIcon(Activity activity, int left, int top, int right, int bottom,
            String imgUrl, String clickUrl) {
    }

    public static void hideGifIcon(Activity activity) {
    }
}
