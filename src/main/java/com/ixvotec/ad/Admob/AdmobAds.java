/*
 * Keeps one interstitial ad loaded for showing on demand, and reports each request, load, failure
 * and show through AdStatReporter and Logger. onCreate starts the AppLovin SDK and calls init,
 * which builds the InterstitialAd only when none exists and starts its load. The shared
 * mAdListener then drives the cycle: it reloads after each close and retries failed loads while
 * mRetryTime allows. show, prepare and newRequest all act on the same mInterstitialAd field, and
 * onAdClosed sets it to null so that the next request rebuilds it through init.
 */
package com.ixvotec.ad.Admob;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.ixvotec.ad.AdConstants;
import com.ixvotec.ad.AdEventListener;
import com.ixvotec.ad.AdSource;
import com.ixvotec.report.AdErrorReporter;
import com.ixvotec.policy.gdpr.GdprPolicy;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.BuildFlavor;
import com.ixvotec.util.DeviceUtil;
import com.ixvotec.util.Logger;
import com.ixvotec.util.stats.adreport.AdStatReporter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class AdmobAds extends AdSource {

    // 广告单元ID
	public static String DEV_ID = "ca-app-pub-0000000000000000/0000000001";
	
	// result page
	public static String RESULT_IDS;
	
	private InterstitialAd mInterstitialAd;// 插播广告对象
	
	private static AdmobAds sInstance;

    // 广告错误重试次数
    private int mRetryTime = 3;
    
    /**
     * Passed as the third argument of every request, success and failure report: init sets it to 1
     * and prepare sets it to 2, so reports can tell the two request paths apart.
     */
    private int mReqAdSource = 1;
    
    /**
     * Receives the close and open callbacks; it may be null, so every use is guarded.
     */
    private AdEventListener mIAdListener;

    /**
     * Picks the result-page unit ID from the build flavor, and falls back to the last ID when no
     * flavor check matches.
     */
    public AdmobAds() {
    	if (BuildFlavor.isAmazonFlavor()) {
    		RESULT_IDS = "ca-app-pub-0000000000000000/0000000002";
    	} else if (BuildFlavor.isNaranyaFlavor()) {
    		RESULT_IDS = "ca-app-pub-0000000000000000/0000000003";
    	} else if (BuildFlavor.isTapTapFlavor()) {
    		RESULT_IDS = "ca-app-pub-0000000000000000/0000000004";
    	} else {
    		RESULT_IDS = "ca-app-pub-0000000000000000/0000000005";
    	}
    }
    
	/**
	 * Drops the cached instance so the next getInstance builds a new one, which also reruns the
	 * flavor check in the constructor.
	 */
	public static void cleanInstance() {
        sInstance = null;
    }
    
    /**
     * The outer test skips the lock once the instance exists, and the inner test inside the lock
     * stops two threads from both constructing it.
     */
    public static AdmobAds getInstance() {
        if (sInstance == null) {
            synchronized (AdmobAds.class) {
                if (sInstance == null){
                	sInstance = new AdmobAds();
                }
            }
        }
        return sInstance;
    }
    @Override
    public void onCreate(Activity context) {
 
        // 初始化广告管家SDK
        AppLovinSdk.initializeSdk(context);
        
        new AdStatReporter().report(1, 0, 1, 3);
        
        // init builds the ad with AppActivity.getActivityRef(), not with the Activity passed in
        // here.
        init();
    }
    
    private void init() {
    	// Does nothing while mInterstitialAd exists, so repeated calls don't start overlapping
    	// loads; an exception while building or loading is printed and swallowed.
    	mReqAdSource = 1;
        try {
        	if (mInterstitialAd == null) {
	            // 创建插播广告对象
	            mInterstitialAd = new InterstitialAd(AppActivity.getActivityRef());
	            mInterstitialAd.setAdUnitId(RESULT_IDS);
	            mInterstitialAd.setAdListener(mAdListener);
	    
	    	       
	    	        // 创建广告请求对象
	
	    	        AdRequest adRequest;
					// Without GDPR consent, request non-personalized ads
			        if (!GdprPolicy.checkIfGDPRAgreedAdStayInformed(AppActivity.getActivityRef())) {
			            Bundle extras = new Bundle();
			            extras.putString("npa", "1");
			            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			        } else {
			        	adRequest = new AdRequest.Builder().build();
			        }
	    	        // 加载广告
			        mInterstitialAd.loadAd(adRequest);
			        new AdStatReporter().report(1, 0, mReqAdSource, 101);
			        Logger.info("admob", "prepare");
        	}
        	
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A single listener instance is attached to every InterstitialAd that init creates.
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mIAdListener != null) {
            	mIAdListener.onInterstitialClose();
            }
            Logger.info("admob", "onAdClosed");

            // Clearing the field makes newRequest call init, which builds and loads a fresh ad
            // object, since init skips all work while the field is set.
            mInterstitialAd = null;
            newRequest();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            
            new AdErrorReporter().report(AdConstants.TYPE_AD_IMAGE, errorCode, "");
            
            int reportErrorCode;
            
            // Maps the SDK error to the reporting code: a network error gives 2, no fill gives 1,
            // and any other error code gives 4.
            switch (errorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                //The ad request was unsuccessful due to network connectivity.
            	reportErrorCode = 2;
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                //The ad request was successful, but no ad was returned due to lack of ad inventory.
            	reportErrorCode = 1;
                break;

            default:
            	reportErrorCode = 4;
                break;
        }
            
            new AdStatReporter().report(3,
            		reportErrorCode,
            		mReqAdSource, 
            		101);
            Logger.info("admob", "onAdFailedToLoad = " + errorCode + "  myErrorCode:" + reportErrorCode + "   mRetryTime:" + mRetryTime);

            // The retry is issued before the counter drops: starting from 3, three failures in a
            // row each trigger a reload (3→2→1→0), and a fourth failure stops retrying until a
            // successful load resets the counter.
            if (mRetryTime > 0) {
                newRequest();
                mRetryTime--;
                Logger.info("admob", "onAdFailedToLoad Retry  newRequest()   mRetryTime:" + mRetryTime);
            }

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Logger.info("admob", "onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Logger.info("admob", "onAdOpened");

            if (mIAdListener != null) {
            	mIAdListener.onInterstitialShow();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            
		    new AdStatReporter().report(2, 
		    		0,
		    		mReqAdSource, 
		    		101);
            Logger.info("admob", "onAdLoaded");
            // Restores the full budget, so a later run of failures again gets three reloads.
            mRetryTime = 3;
        }
    };

    /**
     * 待机广告播放过，重新发起请求，加载下一次，以便外部调用。
     */
    private void newRequest() {
    	// With no ad object, init builds one and loads it; otherwise a load starts only when no ad
    	// is loaded, so a ready ad is kept rather than replaced.
    	if(mInterstitialAd == null){
    		init();
    		return;
    	}
    	if (!mInterstitialAd.isLoaded()) {
    		Logger.info("admob", "prepare");
        AdRequest adRequest;
        // Without GDPR consent, request non-personalized ads
        if (!GdprPolicy.checkIfGDPRAgreedAdStayInformed(AppActivity.getActivityRef())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
        	adRequest = new AdRequest.Builder().build();
        }
        // 加载广告
        mInterstitialAd.loadAd(adRequest);
        new AdStatReporter().report(1, 0, mReqAdSource, 101);
    	}
    }
    
    public boolean isLoaded() {
    	boolean loaded = false;
    	// Reports false instead of failing when no ad object exists.
    	if(mInterstitialAd != null){
    		loaded = mInterstitialAd.isLoaded();
    	}
    	return loaded;
    }

    @Override
    public boolean canShow(int from) {
        // Returns true for any from value; readiness is checked in show instead.
        return true;
    }

    @Override
    public boolean show(int from) {
        // When the ad isn't loaded yet, show starts a request and returns false, so the caller can
        // try again later; an exception also yields false.
        boolean isShow = false;
        try {
        	if (mInterstitialAd != null) {
	        	if (mInterstitialAd.isLoaded()) {
	                Logger.info("admob", "show---adapter name = " + mInterstitialAd.getMediationAdapterClassName());
	                mInterstitialAd.show();
	                isShow = true;
	            } else {
	                newRequest();
	            }
	    	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Logger.info("admob", "show() + isShow = " + isShow);

        return isShow;
    }

    @Override
    public void prepare() {
    	// Tags later reports as coming from a prepare call before asking for a load; newRequest
    	// does nothing if an ad is already loaded.
    	mReqAdSource = 2;
        newRequest();
    }

    @Override
    public void setListener(AdEventListener listener) {
        mIAdListener = listener;
    }
    
    @SuppressWarnings("unused")
    private static void reportToUmeng(String eventId) {
    	// Sends the event twice: once with the device MCC and the current time in whole seconds,
    	// and once under eventId plus "_1" with no attributes.
    	HashMap<String, String> map = new HashMap<String, String>();
        map.put("mcc", DeviceUtil.getMCC(GameApp.mContext));
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
        UMGameAgent.onEvent(GameApp.mContext, eventId, map);
        UMGameAgent.onEvent(GameApp.mContext, eventId + "_1"); // 使用该系列以统计总数
    }
}
