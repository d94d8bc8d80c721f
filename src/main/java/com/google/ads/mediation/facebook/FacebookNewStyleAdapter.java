/*
 * Bridges a Facebook NativeAd into the AdMob custom-event interstitial flow. requestInterstitialAd
 * stores the mediation listener and activity, builds the NativeAd and its listener once, and loads
 * it on every call; load results go to the stored listener. showInterstitial hands the ad and this
 * object to FBCustomInterstitialActivity, whose display and dismiss events come back here as
 * present and dismiss callbacks. destroy clears all three fields, so a later request starts with a
 * new ad.
 */
package com.google.ads.mediation.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.c.a_2;
import com.cmcm.adsdk.BitmapListener;
import com.cmcm.adsdk.CMAdManagerFactory;
import com.cmcm.adsdk.ImageDownloadListener;
import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.c_2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class FacebookNewStyleAdapter implements InterstitialAdCallBack, CustomEventInterstitial {

    /**
     * Read by the ad listener when a callback fires, so each request sends later load results to
     * the newest listener; once destroy nulls it, those results are dropped.
     */
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private NativeAd mNativeAd;
    private Activity mActivity;

    public void requestInterstitialAd(CustomEventInterstitialListener customEventInterstitialListener, Activity activity, String label, String placementId, MediationAdRequest mediationAdRequest, Object customEventExtra) {
        mCustomEventInterstitialListener = customEventInterstitialListener;
        mActivity = activity;

        // The ad, its listener and the image loader are set up only on the first request after
        // construction or destroy, while loadAd below runs on every request.
        if (mNativeAd == null) {
            mNativeAd = new NativeAd(GameApp.mContext, placementId);
            mNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (mCustomEventInterstitialListener != null) {
                        mCustomEventInterstitialListener.onFailedToReceiveAd();
                    }
                    if (adError != null) {
                        c_2.b("FacebookNewStyleAdapter", "onError = " + adError.getErrorCode());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Load events for any ad other than the current one are ignored.
                    if (ad == mNativeAd) {
                        if (mCustomEventInterstitialListener != null) {

                            mCustomEventInterstitialListener.onReceivedAd();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });

            // From here on, image downloads requested through CMAdManagerFactory go through
            // MyImageLoadListener and Volley.
            CMAdManagerFactory.setImageDownloadListener(new MyImageLoadListener());
        }
        mNativeAd.loadAd();

        c_2.b("FacebookNewStyleAdapter", "requestInterstitialAd");
    }

    public void showInterstitial() {
        // Does nothing before any request or after destroy, since mActivity is null then.
        if (mActivity != null) {
            // The activity gets the ad and this callback through static setters, so both must be
            // set before it starts.
            FBCustomInterstitialActivity.setNativeAd(mNativeAd);
            FBCustomInterstitialActivity.setInterstitialAdCallBack(this);

            Intent intent = new Intent(mActivity, FBCustomInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);

            c_2.b("FacebookNewStyleAdapter", "showInterstitial");
        }

    }

    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            // Nulling the ad makes the next requestInterstitialAd create and wire a new NativeAd.
            mNativeAd = null;
        }
        mActivity = null;
        mCustomEventInterstitialListener = null;
    }

    public void onAdLoadFailed(int i) {
        c_2.b("FacebookNewStyleAdapter", "onAdLoadFailed = " + i);
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    /**
     * The custom activity's display becomes the mediation listener's onPresentScreen; skipped once
     * destroy has run.
     */
    public void onAdDisplayed() {
        if (mCustomEventInterstitialListener != null) {
            mCustomEventInterstitialListener.onPresentScreen();
        }
    }

    /**
     * The custom activity's dismissal becomes onDismissScreen; skipped once destroy has run.
     */
    public void onAdDismissed() {
        if (mCustomEventInterstitialListener != null) {
            mCustomEventInterstitialListener.onDismissScreen();
        }
    }


    /**
     * Fetches each URL with a Volley image request and reports either the bitmap or the error
     * message to the caller's BitmapListener.
     */
    class MyImageLoadListener implements ImageDownloadListener {

        @Override
        public void getBitmap(String url, final BitmapListener imageListener) {
            a_2.a().b().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (imageListener != null) {

                        imageListener.onFailed(error.getMessage());
                    }

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response != null) {

                        Bitmap bitmap = response.getBitmap();
                        // On a cache miss Volley first answers immediately with no bitmap, so only
                        // a non-null bitmap is passed on; the later network response delivers it.
                        if (bitmap != null) {

                            if (imageListener != null) {

                                imageListener.onSuccessed(bitmap);
                            }
                        }
                    }
                }
            });
        }
    }
}
