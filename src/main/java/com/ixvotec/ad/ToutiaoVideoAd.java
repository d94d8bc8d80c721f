/*
 * Wraps one ATRewardVideoAd placement as an IAds singleton and reports earned rewards to the
 * registered IAdListener. onCreate stores the activity and loads, and prepare and each close
 * reload. onReward marks the current view as rewarded; on close that mark becomes one
 * onVideoCompleted call, then it is cleared and a new load starts. show does nothing when no ad is
 * loaded, and it still returns true.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

public class ToutiaoVideoAd extends BaseAds {

    private static final String TAG = "ToutiaoVideoAd";
    private static ToutiaoVideoAd sInstance = null;

    private Activity mActivity;
    private IAdListener mIAdListener;
    private long loadStartTime = 0;
    public boolean isLoaded = false;
    /**
     * Set by onReward and consumed and cleared when the ad closes.
     */
    public boolean isRewardCompleted = false;
    public boolean isAgainRewardCompleted = false;

    public static ToutiaoVideoAd getInstance() {
        if (sInstance == null) {
            synchronized (ToutiaoVideoAd.class) {
                if (sInstance == null) {
                    sInstance = new ToutiaoVideoAd();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        Log.d(TAG, "into onCreate");
        mActivity = act;
        loadAd();
    }

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }

    @Override
    public boolean canShow() {
        return isLoaded;
    }

    @Override
    public void prepare() {
        super.prepare();
        Log.d(TAG, "into prepare");
        loadAd();
    }

    /**
     * Unlike the interstitial, this does not reload when nothing is loaded; the next load waits
     * for prepare or a close.
     */
    @Override
    public boolean show(Activity act) {
        Log.d(TAG, "into show");
        if (canShow()) {
            // Uses the activity stored by onCreate, not the one passed in.
            videoAd.show(mActivity);
        }
        return true;
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
    }
    /**
     * Each call builds a new ad object and drops the previous one. isLoaded is reset first, so
     * canShow stays false until the new load succeeds.
     */
    private void loadAd() {
        isLoaded = false;
        // Built on the activity stored by onCreate; every call replaces videoAd.
        videoAd = new ATRewardVideoAd(mActivity, "YOUR_REWARD_VIDEO_PLACEMENT_ID");
        videoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isLoaded = true;
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                isLoaded = false;
                // Only printed; canShow stays false until prepare triggers another load.
                System.out.println("Topon===加载失败===="+ adError.getCode()+"===内容："+adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // The reward is reported only if onReward fired during this view and a listener is
                // set. The flag is cleared before reloading, so the next view starts unrewarded.
                if (mIAdListener != null) {
                    if (isRewardCompleted) {
                        mIAdListener.onVideoCompleted();
                    }
                }
                // Cleared even when no listener is set, so a reward from one view never carries
                // over to the next.
                isRewardCompleted = false;
                loadAd();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // Expected before close: a view that ends with reward then close gives one
                // onVideoCompleted, while a close without a reward gives none.
                isRewardCompleted = true;
            }

            @Override
            public void onAgainReward(ATAdInfo atAdInfo) {
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean success) {
            }
        });
    }

    /**
     * Public and replaced on every load, so a reference held elsewhere may point to an older ad
     * object.
     */
    public ATRewardVideoAd videoAd;

}
