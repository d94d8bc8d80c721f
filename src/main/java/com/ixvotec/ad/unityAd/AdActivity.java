/*
 * Hosts Unity Ads for the app. onCreate initializes the SDK once with this activity as its
 * listener. onResume then points the SDK at this instance each time it returns to the foreground.
 * The video options and the ready flag are filled in only on supported devices.
 */
package com.ixvotec.ad.unityAd;

import android.app.Activity;
import android.os.Bundle;

import com.ixvotec.tile2.ui.AppActivity;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity implements IUnityAdsListener {

    private Map<String, Object> options = new HashMap<String, Object>();
    /**
     * Becomes true right after init is called, before any fetch has completed.
     */
    private boolean isUnityAdsReady ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUnityAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the SDK works with this activity instead of the activity
        // reference passed to init.
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);

    }
    private void initUnityAds() {
        // On unsupported devices nothing is set up and isUnityAdsReady stays false.
        if (UnityAds.isSupported()) {
            UnityAds.init(AppActivity.getActivityRef(), "YOUR_UNITY_GAME_ID", this);
            UnityAds.setListener(this);
            options.clear();
            options.put("muteVideoSounds", false);
            options.put("useDeviceOrientationForVideo", true);
            isUnityAdsReady = true ;
        }
    }


    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {

    }
}
