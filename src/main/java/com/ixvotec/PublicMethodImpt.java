package com.ixvotec;

import com.ixvotec.pay.MobilePayHelper;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's answers to the pay code: prices go to the engine, the last order id is kept for
 * NativeUtil.getOrderId.
 */
public class PublicMethodImpt implements PublicMethodUtil.IPublicMethod {
    private static volatile String sOrderId = "";

    /** The order id last saved by the pay code, "" if none. */
    public static String getOrderId() {
        return sOrderId;
    }

    @Override
    public PayAgent getChinaMobileAgent() {
        return MobilePayHelper.getInstance().get();
    }

    @Override
    public void setPriceCallback(final String priceJson) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.getPriceCallback(priceJson);
            }
        });
    }

    @Override
    public void saveOrderId(String orderId) {
        sOrderId = orderId == null ? "" : orderId;
    }

    /**
     * Device uuid, the game's account id, the social id (empty: no social sign-in is kept here)
     * and 1 or 0 for a first purchase.
     */
    @Override
    public String getUserData() {
        return nonNull(NativeUtil.getUUID()) + "," + nonNull(NativeUtil.getNetUUid()) + ","
                + "," + (NativeUtil.isFirstPurchase() ? 1 : 0);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
