/*
 * Loads and shows a rewarded video through the Mobile Ads SDK, using one of two unit IDs picked by
 * the type passed to getInstance. Each load request, load and failure is reported through
 * VideoAdStatReporter with 8 for the ADMOB type and 9 for the ADX type. onCreate must run first,
 * because it stores the context that init needs before it can fetch the rewarded ad object, attach
 * the listener and start a load. The listener sets isLoaded when an ad arrives, which canShow and
 * show depend on. After each close the listener calls init again, so another ad starts loading.
 */
package com.ixvotec.ad.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ixvotec.ad.AdConstants;
import com.ixvotec.ad.AdEventListener;
import com.ixvotec.ad.AdSource;
import com.ixvotec.policy.gdpr.GdprPolicy;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.stats.adreport.VideoAdStatReporter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * admob 视频广告
 */
public class AdmobVideoAds extends AdSource {

    private static AdmobVideoAds sInstance;

    // 广告单元ID
    public static final String ADMOB_IDS = "ca-app-pub-0000000000000000/0000000006";
    public static final String ADX_IDS = "ca-mb-app-pub-0000000000000000/0000000007";

    // result page VIDEO
    public static String RESULT_IDS = "ca-app-pub-0000000000000000/0000000008";

    private String TAG = "AdmobVideoAds";

    private RewardedVideoAd mAd;

    private AdEventListener mListener;

    /**
     * Third argument of every report: 1 until the first close, 2 from then on.
     */
    private int source = 1;

    /**
     * Set by the loaded callback and cleared only when init runs, so after a show it stays true
     * until the close callback reinitializes.
     */
    boolean isLoaded = false;

    /**
     * Null until onCreate runs; init returns early without it.
     */
    private Context context;
    
    public static final int ADMOB_AD_TYPE = 1;
    public static final int ADX_AD_TYPE = 2;

    /**
     * Static and shared: the last getInstance call with a known type decides both this and
     * RESULT_IDS.
     */
    private static int adtype = ADMOB_AD_TYPE;
    private AdmobVideoAds() {
    }

    public static AdmobVideoAds getInstance(int type) {
        if (sInstance == null) {
            synchronized (AdmobVideoAds.class) {
                if (sInstance == null) {
                    sInstance = new AdmobVideoAds();
                }
            }
        }
        // Every call, not only the first, can switch the type; a type other than 1 or 2 leaves the
        // previous type and unit ID in place.
        if (type == ADMOB_AD_TYPE) {
            adtype = ADMOB_AD_TYPE;
            RESULT_IDS = ADMOB_IDS;
            
        } else if (type == ADX_AD_TYPE) {
            adtype = ADX_AD_TYPE;
            RESULT_IDS = ADX_IDS;
            
        }
        return sInstance;
    }

    @Override
    public void onCreate(Activity context) {
        // Initialize the Mobile Ads SDK.
        Log.d(TAG, "onCreate");
        MobileAds.initialize(context);
        // Must be stored before init, because init returns early when the context is null.
        this.context = context;

        init();

        // The initial request was already sent inside init; this report records it with source 1.
        source = 1;
        if (adtype == ADMOB_AD_TYPE) {
            VideoAdStatReporter mReporter = new VideoAdStatReporter();
            mReporter.report(1, 0, source, 8,
                    AdConstants.mReportFrom);
        } else if (adtype == ADX_AD_TYPE) {
            VideoAdStatReporter mReporter = new VideoAdStatReporter();
            mReporter.report(1, 0, source, 9,
                    AdConstants.mReportFrom);  
        }
    }

    private void init() {
        // Before onCreate this returns without touching mAd; otherwise it fetches the SDK's
        // rewarded ad object for the stored context, registers a new listener and clears isLoaded,
        // so canShow refuses until this load finishes.
        if (context == null)
            return;
        isLoaded = false;
        mAd = MobileAds.getRewardedVideoAdInstance(context);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isLoaded = true;
                Log.d(TAG, "on ad onRewardedVideoAdLoaded");
                if (adtype == ADMOB_AD_TYPE) {
                    VideoAdStatReporter mReporter = new VideoAdStatReporter();
                    mReporter.report(2, 0, source, 8,
                            AdConstants.mReportFrom);
                } else if (adtype == ADX_AD_TYPE) {
                    VideoAdStatReporter mReporter = new VideoAdStatReporter();
                    mReporter.report(2, 0, source, 9,
                            AdConstants.mReportFrom);  
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "on ad onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "on ad start");
                if (mListener != null)  {
                    mListener.onVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "on ad onFinished");
                // init clears isLoaded and starts the next load, so the ad just shown no longer
                // passes canShow; reports made after this carry source 2.
                init();
                source = 2;
                if (adtype == ADMOB_AD_TYPE) {
                    VideoAdStatReporter mReporter = new VideoAdStatReporter();
                    mReporter.report(1, 0, source, 8,
                            AdConstants.mReportFrom);
                } else if (adtype == ADX_AD_TYPE) {
                    VideoAdStatReporter mReporter = new VideoAdStatReporter();
                    mReporter.report(1, 0, source, 9,
                            AdConstants.mReportFrom);  
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d(TAG, "rewardItem");
                // Passes false to onVideoCompleted on each reward callback.
                if (mListener != null) mListener.onVideoCompleted(false);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "on ad onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "on ad onViewShowFail" + errorCode);
                // Failures are only reported here; no reload starts, and another load happens only
                // through prepare or a later init.
                if (adtype == ADMOB_AD_TYPE) {
                    VideoAdStatReporter mReporter = new VideoAdStatReporter();
                    mReporter.report(3, errorCode, source, 8,
                            AdConstants.mReportFrom);
                } else if (adtype == ADX_AD_TYPE) {
                    VideoAdStatReporter mReporter = new VideoAdStatReporter();
                    mReporter.report(3, errorCode, source, 9,
                            AdConstants.mReportFrom);  
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        loadAd();
        Log.d(TAG, RESULT_IDS);
    }

    private void loadAd() {
        // Does nothing before onCreate has produced mAd; otherwise each load uses the current
        // RESULT_IDS.
        if (null != mAd) {
            AdRequest adRequest;
            // Without GDPR consent, request non-personalized ads
            if (!GdprPolicy.checkIfGDPRAgreedAdStayInformed(AppActivity.getActivityRef())) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            mAd.loadAd(RESULT_IDS, adRequest);
            Log.d(TAG, "loadAd");
        }
    }

    @Override
    public boolean canShow(int from) {
        // Both checks matter: mAd is null before onCreate, and isLoaded is false while a load is
        // pending.
        if (null != mAd && isLoaded) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean show(int from) {
        boolean isShow = false;
        try {
            // canShow stops a show before a load finishes; an exception thrown by show is printed
            // and counted as not shown.
            if (canShow(from)) {
                mAd.show();
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    @Override
    public void setListener(AdEventListener listener) {
        mListener = listener;
    }

    @Override
    public void prepare() {
        Log.d(TAG, "prepare");
        // Loads again without clearing isLoaded, so an ad that is already loaded still counts as
        // showable while the new request runs.
        loadAd();
    }
}
