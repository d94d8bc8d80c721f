/*
 * Maps an ad id to one of the ad singletons, optionally attaches a listener, and answers readiness
 * through a lazily created Factory. The static methods at the bottom forward to that Factory. Id 1
 * yields the reward-video ad. Id 2 yields the interstitial only when the empty literal equals
 * "cnpromot", which it never does, so id 2 and any other id give null. isSomeoneReady reuses the
 * lookup without a listener and asks canShow.
 */
package com.ixvotec.ad;

import android.app.Activity;

public class AdsFactory {

    private static boolean switchToTaptap = false;

    public static class Factory implements IFactory {
        private static Factory mInstance = null;

        public static final int AD_PLATFORM_REPORT_ID = 6;

        private Factory() {
        }

        public static Factory getInstance() {
            if (mInstance == null) {
                synchronized (Factory.class) {
                    if (mInstance == null) {
                        mInstance = new Factory();
                    }
                }
            }

            return mInstance;
        }

        @Override
        public IAds getAdInstance(Activity activity, int aid, IAdListener adListener) {
            IAds result = null;
            // Ids with no case leave result null, and callers get null back.
            switch (aid) {
                case 2:
                    if ("".toLowerCase().equals("cnpromot")) {
                        result = ToutiaoFullVideoAd.getInstance();
                    }
                    break;
                case 1:
                    result = ToutiaoVideoAd.getInstance();
                    break;
            }

            if (result != null && adListener != null) {
                // The listener is attached inside try, so a throwing setListener still returns the
                // ad instance.
                try {
                    result.setListener(adListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        public boolean isSomeoneReady(Activity activity, int aid) {
            try {
                // A null listener skips setListener, so the ad keeps whatever listener it already
                // had.
                IAds ad = getAdInstance(activity, aid, null);
                if (ad != null && ad.canShow()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static IAds getAdInstance(Activity activity, int aid, IAdListener adListener) {
        return Factory.getInstance().getAdInstance(activity, aid, adListener);
    }

    public static boolean isSomeoneReady(Activity activity, int aid) {
        return Factory.getInstance().isSomeoneReady(activity, aid);
    }

}
