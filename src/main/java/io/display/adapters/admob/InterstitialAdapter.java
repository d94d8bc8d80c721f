/*
 * Bridges an interstitial placement of the io.display SdkManager singleton into Google's
 * custom-event mediation. requestInterstitialAd passes the server parameter to the inherited
 * initAppId, registers an AdListener for the placement in the shared AdapterListeners registry,
 * installs that registry as the SDK's event listener when none is set, and then starts SDK
 * initialisation or answers at once from the placement's current ad. The listener turns SDK
 * callbacks for this placement into CustomEventInterstitialListener calls.
 */
package io.display.adapters.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.display.sdk.AdListener;
import io.display.sdk.SdkManager;

public class InterstitialAdapter extends BaseAdapter implements MediationAdapter, CustomEventInterstitial {
    private static final String LOG_TAG = InterstitialAdapter.class.getSimpleName();

    @Override
    public void onDestroy() {
        AdapterListeners.getInstance().removeListener(placementId);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestInterstitialAd(final Context context, final CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        initAppId(serverParameter);
        Log.d(LOG_TAG, "Initializing app id " + appId);
        Log.d(LOG_TAG, "Calling triggeringPlacementId id " + placementId);
        sdkManager = SdkManager.getInstance();

        AdListener adListener = new AdListener() {
            @Override
            public void onInit() {
                // After initialisation, a placement that exists but has no ad fails with code 3;
                // if the placement is absent nothing is reported here, and success arrives
                // separately through onAdReady.
                if (sdkManager.placements.get(placementId) != null && !sdkManager.placements.get(placementId).hasAd()) {
                    listener.onAdFailedToLoad(3);
                }
            }

            @Override
            public void onInitError(String placement) {
                // Any initialisation error fails the request with code 1, whichever placement it
                // names.
                listener.onAdFailedToLoad(1);
            }

            @Override
            public void onNoAds(String placement) {
                // This and the callbacks below ignore events for other placements.
                if (placement.equals(placementId)) {
                    listener.onAdFailedToLoad(3);
                }
            }

            @Override
            public void onAdReady(String placement) {
                if (placement.equals(placementId)) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClick(String placement) {
                if (placement.equals(placementId)) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShown(String placement) {
                if (placement.equals(placementId)) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClose(String placement) {
                if (placement.equals(placementId)) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShow(String placement) {
                // A failure to show is passed on as a close.
                if (placement.equals(placementId)) {
                    listener.onAdClosed();
                }
            }
        };
        // Registration happens before init is started so callbacks fired during initialisation
        // reach this listener.
        AdapterListeners.getInstance().addListener(adListener, placementId);

        if (sdkManager.getEventListener() == null) {
            sdkManager.setEventListener(AdapterListeners.getInstance());
        }

        // While the SDK is not initialised the request starts init and waits for callbacks; once
        // it is, the request is answered synchronously, with code 3 when the placement is missing
        // or has no ad.
        if (!sdkManager.isInitialized()) {
            sdkManager.init(context, appId);
        } else {
            if (sdkManager.placements.get(placementId) != null && sdkManager.placements.get(placementId).hasAd()) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        }
    }

    @Override
    public void showInterstitial() {
        // Uses the SDK's stored context, not the request's, and needs sdkManager set by an earlier
        // requestInterstitialAd.
        sdkManager.showAd(sdkManager.getContext(), placementId);
    }
}
