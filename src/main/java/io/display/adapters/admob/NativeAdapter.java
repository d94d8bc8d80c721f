/*
 * Serves io.display native ads through Google's custom-event native mediation as app-install ads.
 * requestNativeAd registers a placement listener in AdapterListeners that only reports failures,
 * then either starts SDK initialisation with native caching and a ready callback for the
 * placement, or, when the SDK is already running, delivers a cached native ad at once.
 * loadNativeAd wraps the SDK's NativeAdData in AppInstallMapper, which copies its text, rating and
 * images into the mediation fields and sends clicks and impressions back to the ad; NativeImage
 * turns a bitmap and URL into the mediation image type.
 */
package io.display.adapters.admob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import io.display.sdk.AdListener;
import io.display.sdk.NativeAdReadyListener;
import io.display.sdk.SdkManager;
import io.display.sdk.ads.components.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class NativeAdapter extends BaseAdapter implements CustomEventNative {
    private static final String LOG_TAG = NativeAdapter.class.getSimpleName();

    /**
     * Most recently loaded ad; each load overwrites it.
     */
    NativeAdData nativeAd;


    private void loadNativeAd(Context context, CustomEventNativeListener listener) {
        // Every call builds a new mapper from whatever ad the SDK currently holds for the
        // placement.
        nativeAd = sdkManager.getNativeAd(placementId);
        listener.onAdLoaded(new AppInstallMapper(nativeAd));
    }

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
    public void requestNativeAd(final Context context, final CustomEventNativeListener listener, String serverParameter, NativeMediationAdRequest nativeMediationAdRequest, Bundle customEventExtra) {
        initAppId(serverParameter);
        Log.d(LOG_TAG, "Initializing app id " + appId);
        Log.d(LOG_TAG, "Calling triggeringPlacementId id " + placementId);
        sdkManager = SdkManager.getInstance();

        AdListener adListener = new AdListener() {
            @Override
            public void onInit() {
                // Initialisation only reports failure here, with code 3 when no native ad is
                // cached; success comes through the ready callback registered below.
                if (sdkManager.getNativeAd(placementId) == null) {
                    listener.onAdFailedToLoad(3);
                }
            }

            @Override
            public void onInitError(String placement) {
                listener.onAdFailedToLoad(1);
            }
        };
        AdapterListeners.getInstance().addListener(adListener, placementId);

        if (sdkManager.getEventListener() == null) {
            sdkManager.setEventListener(AdapterListeners.getInstance());
        }

        if (!sdkManager.isInitialized()) {
            // Caching and the ready callback are set before init so an ad arriving during
            // initialisation is kept and delivered; they are set only on this not-yet-initialised
            // branch.
            sdkManager.setNativeAdCaching(placementId, true);
            sdkManager.setNativeAdOnReadyListener(placementId, new NativeAdReadyListener() {
                @Override
                public void onNativeAdReady(NativeAdData nativeAd) {
                    loadNativeAd(context, listener);
                }
            });
            sdkManager.init(context, appId);
        } else {
            // Already initialised: answered synchronously from the cached ad, with code 3 when
            // there is none.
            if (sdkManager.getNativeAd(placementId) != null) {
                loadNativeAd(context, listener);
            } else {
                listener.onAdFailedToLoad(3);
            }
        }
    }


    private class AppInstallMapper extends NativeAppInstallAdMapper {
        NativeAdData nativeAd;

        public AppInstallMapper(NativeAdData nativeAd) {
            this.nativeAd = nativeAd;
            setHeadline(this.nativeAd.getAppName());
            setBody(this.nativeAd.getDescription());
            setCallToAction(this.nativeAd.getCallToAction());
            setStarRating(this.nativeAd.getRating());
            setIcon(new NativeImage(this.nativeAd.getIconBitmap(200), this.nativeAd.getIconUrl(200)));
            List<NativeAd.Image> images = new ArrayList<>();
            // The image list holds exactly one entry, the creative bitmap with its URL.
            images.add(new NativeImage(this.nativeAd.getCreativeBitmap(), this.nativeAd.getCreativeUrl()));
            setImages(images);
        }


        @Override
        public void handleClick(View view) {
            // Clicks are sent with the SDK's stored context rather than the clicked view.
            nativeAd.sendClick(sdkManager.getContext());
        }

        @Override
        public void recordImpression() {
            nativeAd.sendImpression();
        }
    }

    private class NativeImage extends NativeAd.Image {
        private Drawable drawable;
        private Uri uri;

        public NativeImage(Bitmap bitmap, String url) {
            // Needs sdkManager.getContext() to be non-null, since its Resources back the drawable.
            this.drawable = new BitmapDrawable(sdkManager.getContext().getResources(), bitmap);
            this.uri = Uri.parse(url);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public double getScale() {
            return 1;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }
}
