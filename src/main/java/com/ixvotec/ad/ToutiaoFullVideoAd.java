/*
 * Wraps one ATInterstitial placement as an IAds singleton. onCreate stores the activity and starts
 * the first load. prepare, show with no ad loaded, and closing a shown ad each start a fresh load
 * through loadAd, whose callbacks set isLoaded. The stored IAdListener is kept but no callback
 * here calls it.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;

/**
 * Interstitial singleton. isLoaded mirrors the latest load result and decides whether show()
 * displays or reloads.
 */
public class ToutiaoFullVideoAd extends BaseAds {

    private static final String TAG = "ToutiaoFullVideoAd";
    private static ToutiaoFullVideoAd sInstance = null;

    private Activity mActivity;
    private IAdListener mIAdListener;
    private long loadStartTime = 0;
    public  boolean isLoaded = false;


    public static ToutiaoFullVideoAd getInstance() {
        if (sInstance == null) {
            synchronized (ToutiaoFullVideoAd.class) {
                if (sInstance == null) {
                    sInstance = new ToutiaoFullVideoAd();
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

    @Override
    public boolean show(Activity act) {
        Log.d(TAG, "into show");

        if(canShow()) {
            // Shows on the activity stored by onCreate, not the one passed in.
            interstitialAd.show(mActivity);
        }else {
            loadAd();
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

        loadStartTime = System.currentTimeMillis();

        isLoaded = false;

        // Built on the activity stored by onCreate, so a prepare before onCreate uses whatever
        // mActivity holds at that point.
        interstitialAd = new ATInterstitial(mActivity, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onInterstitialAdLoaded() {
               isLoaded = true;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                isLoaded = false;
                // A failed load is only printed; the next load starts on prepare or show.
                System.out.println("Topon===插屏====="+ adError.getCode()+"===="+adError.getFullErrorInfo());
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // Reloads after close so a later show has a fresh ad; isLoaded stays false until
                // that load succeeds.
                loadAd();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean success) {
            }

        });
    }

    /**
     * Replaced by every loadAd; the previous object keeps its own listener.
     */
    public ATInterstitial interstitialAd;
}
