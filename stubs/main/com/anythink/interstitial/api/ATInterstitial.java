// Stand-in for the anythink ad SDK's interstitial. There is no ad network: setting the listener reports the ad
// loaded at once (so the game flow can be run), and show() displays nothing but reports show and close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;

public class ATInterstitial {
    private ATInterstitialExListener mListener;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialExListener listener) {
        mListener = listener;
        if (listener != null) {
            listener.onInterstitialAdLoaded();
        }
    }

    public void show(Activity activity) {
        if (mListener == null) {
            return;
        }
        ATAdInfo info = new ATAdInfo();
        mListener.onInterstitialAdShow(info);
        mListener.onInterstitialAdClose(info);
    }
}
