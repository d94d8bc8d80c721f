// Stand-in for the old Unity Ads SDK entry: no ad network, so nothing is ever fetched and no callback is made.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    public static boolean isSupported() {
        return true;
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static void setListener(IUnityAdsListener listener) {
    }

    public static void changeActivity(Activity activity) {
    }
}
