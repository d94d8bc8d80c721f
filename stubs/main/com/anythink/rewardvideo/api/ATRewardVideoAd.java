// Stand-in for the anythink ad SDK's rewarded video. There is no ad network: setting the listener reports no fill,
// unless the system property standin.ad.fill is true (runs and tests); then it reports the ad loaded, and show() plays
// nothing but reports start, reward and close. Like a load over the network, the load result comes later, from the
// main looper.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    /** The setting (system property) that gives the stand-in an ad to "show"; without it there is none. */
    static final String FILL_PROPERTY = "standin.ad.fill";
    private ATRewardVideoExListener mListener;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(final ATRewardVideoExListener listener) {
        mListener = listener;
        if (listener == null) {
            return;
        }
        final boolean fill = Boolean.getBoolean(FILL_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(new AdError());
                }
            }
        });
    }

    public void show(Activity activity) {
        if (mListener == null) {
            return;
        }
        ATAdInfo info = new ATAdInfo();
        mListener.onRewardedVideoAdPlayStart(info);
        mListener.onReward(info);
        mListener.onRewardedVideoAdClosed(info);
    }
}
