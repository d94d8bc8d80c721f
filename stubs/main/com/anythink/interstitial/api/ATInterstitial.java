// Stand-in for the anythink ad SDK's interstitial. There is no ad network: setting the listener reports no fill,
// unless the system property standin.ad.fill is true (runs and tests); then it reports the ad loaded, and show()
// displays nothing but reports show and close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    /** The setting (system property) that gives the stand-in an ad to "show"; without it there is none. */
    static final String FILL_PROPERTY = "standin.ad.fill";
    private ATInterstitialExListener mListener;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialExListener listener) {
        mListener = listener;
        if (listener == null) {
            return;
        }
        if (Boolean.getBoolean(FILL_PROPERTY)) {
            listener.onInterstitialAdLoaded();
        } else {
            listener.onInterstitialAdLoadFail(new AdError());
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
