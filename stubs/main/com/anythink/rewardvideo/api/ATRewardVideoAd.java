// Stand-in for the anythink ad SDK's rewarded video. There is no ad network: setting the listener reports the ad
// loaded at once (so the game flow can be run), and show() plays nothing but reports start, reward and close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;

public class ATRewardVideoAd {
    private ATRewardVideoExListener mListener;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        mListener = listener;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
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
