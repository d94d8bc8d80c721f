package com.ixvotec.ad;

import android.app.Activity;

/**
 * Base of the ad types: every lifecycle call does nothing and the back key is not taken, so a
 * subclass overrides only what it needs.
 */
public abstract class BaseAds implements IAds {

    @Override
    public void prepare() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onPaused(Activity act) {
    }

    @Override
    public void onStop(Activity act) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
    }
}
