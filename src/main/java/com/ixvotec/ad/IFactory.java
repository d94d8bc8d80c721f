package com.ixvotec.ad;

import android.app.Activity;

/**
 * Maps an ad id to its ad object.
 */
public interface IFactory {
    IAds getAdInstance(Activity activity, int aid, IAdListener adListener);

    boolean isSomeoneReady(Activity activity, int aid);
}
