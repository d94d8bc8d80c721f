/*
 * Adapts io.display rewarded-video placements to Google's rewarded-video mediation. initialize
 * rejects contexts that are not an Activity, keeps the mediation listener, passes the "parameter"
 * server value to initAppId, registers a placement AdListener with AdapterListeners, and then
 * either starts SDK initialisation or reports the result at once from the placement's ad state.
 * loadAd and showVideo depend on the sdkManager and listener fields that initialize sets, and
 * onDestroy clears the listener and unregisters the placement.
 */
package io.display.adapters.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import io.display.sdk.AdListener;
import io.display.sdk.SdkManager;
import io.display.sdk.ads.components.RewardedVideoAd;

public class RewardedVideoAdapter extends BaseAdapter implements MediationRewardedVideoAdAdapter {
    private static final String LOG_TAG = RewardedVideoAdapter.class.getSimpleName();
    /**
     * Shared by the anonymous AdListener and loadAd; set in initialize and null again after
     * onDestroy.
     */
    private MediationRewardedVideoAdListener listener;

    @Override
    public void initialize(final Context context, MediationAdRequest mediationAdRequest, String s, final MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle serverParameters, Bundle customEventExtra) {
        // The check comes before any field is set, so a rejected call fails with code 1 and leaves
        // listener and sdkManager untouched.
        if (!(context instanceof Activity)) {
            Log.d(LOG_TAG, "Sample SDK requires an Activity context to initialize");
            mediationRewardedVideoAdListener.onInitializationFailed(this, 1);
            return;
        }

        listener = mediationRewardedVideoAdListener;

        // A missing "parameter" entry becomes an empty string rather than null.
        initAppId(serverParameters.getString("parameter", ""));
        Log.d(LOG_TAG, "Initializing app id " + appId);
        Log.d(LOG_TAG, "Calling triggeringPlacementId id " + placementId);
        sdkManager = SdkManager.getInstance();

        AdListener adListener = new AdListener() {
            @Override
            public void onInit() {
                // Unlike the interstitial adapter, success is reported from onInit itself: the
                // placement must exist and hold an ad, otherwise initialisation fails with code 3.
                if (sdkManager.placements.get(placementId) != null && sdkManager.placements.get(placementId).hasAd()) {
                    listener.onInitializationSucceeded(RewardedVideoAdapter.this);
                } else {
                    listener.onInitializationFailed(RewardedVideoAdapter.this, 3);
                }
            }

            @Override
            public void onInitError(String placement) {
                listener.onInitializationFailed(RewardedVideoAdapter.this, 1);
            }

            @Override
            public void onRewardedVideoCompleted(String placement, RewardedVideoAd.RewardInfo rewardInfo) {
                if (placement.equals(placementId)) {
                    // rewardInfo is read when mediation asks for type or amount; a null rewardInfo
                    // yields type "" and amount 0.
                    RewardItem rewardItem = new RewardItem() {
                        @Override
                        public String getType() {
                            return rewardInfo != null ? rewardInfo.getName() : "";
                        }

                        @Override
                        public int getAmount() {
                            return rewardInfo != null ? rewardInfo.getAmount() : 0;
                        }
                    };
                    listener.onRewarded(RewardedVideoAdapter.this, rewardItem);
                }
            }

            @Override
            public void onAdClick(String placement) {
                if (placement.equals(placementId)) {
                    listener.onAdClicked(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onAdShown(String placement) {
                if (placement.equals(placementId)) {
                    // Showing counts as both opening the ad and starting the video, reported in
                    // that order.
                    listener.onAdOpened(RewardedVideoAdapter.this);
                    listener.onVideoStarted(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onAdClose(String placement) {
                if (placement.equals(placementId)) {
                    listener.onAdClosed(RewardedVideoAdapter.this);
                }
            }
        };
        AdapterListeners.getInstance().addListener(adListener, placementId);

        if (sdkManager.getEventListener() == null) {
            sdkManager.setEventListener(AdapterListeners.getInstance());
        }

        // While the SDK is not initialised the answer comes later from onInit; once it is, the
        // placement is checked synchronously with the same rule.
        if (!sdkManager.isInitialized()) {
            sdkManager.init(context, appId);
        } else {
            if (sdkManager.placements.get(placementId) != null && sdkManager.placements.get(placementId).hasAd()) {
                listener.onInitializationSucceeded(RewardedVideoAdapter.this);
            } else {
                listener.onInitializationFailed(RewardedVideoAdapter.this, 3);
            }
        }
    }

    @Override
    public boolean isInitialized() {
        // Returns false whatever the SDK state; loadAd reads the SDK's own flag instead.
        return false;
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameters, Bundle customEventExtra) {
        // The SDK must be initialised and the placement present with an ad; any other state fails
        // with code 3. Requires a successful initialize first, since sdkManager and listener are
        // set there.
        if (sdkManager.isInitialized() && sdkManager.placements.get(placementId) != null && sdkManager.placements.get(placementId).hasAd()) {
            listener.onAdLoaded(this);
        } else {
            listener.onAdFailedToLoad(this, 3);
        }
    }

    @Override
    public void showVideo() {
        // Plays the ad with the SDK's stored context.
        sdkManager.showAd(sdkManager.getContext(), placementId);
    }

    @Override
    public void onDestroy() {
        listener = null;
        AdapterListeners.getInstance().removeListener(placementId);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
