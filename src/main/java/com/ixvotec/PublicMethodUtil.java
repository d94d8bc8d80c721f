package com.ixvotec;

import com.ixvotec.pay.PayAgent;

/**
 * Registry of the app callbacks that the pay and sign-in code calls back into.
 */
public class PublicMethodUtil {
    private static final PublicMethodUtil sInst = new PublicMethodUtil();

    private IPublicMethod mIPublicMethod;
    private ITencentExipre mTencentExpireListener;

    public static PublicMethodUtil getInst() {
        return sInst;
    }

    public void setiPublicMethod(IPublicMethod method) {
        mIPublicMethod = method;
    }

    public IPublicMethod getiPublicMethod() {
        return mIPublicMethod;
    }

    /** The sign-in code reports an expired Tencent token to this listener. */
    public void setTencentExpireListener(ITencentExipre listener) {
        mTencentExpireListener = listener;
    }

    public interface IPublicMethod {
        PayAgent getChinaMobileAgent();

        /** Hands the product price list (a JSON array) to the game. */
        void setPriceCallback(String priceJson);

        void saveOrderId(String orderId);

        /** "id,gameId,socialId,isFirst"; the pay code uses id when socialId is empty. */
        String getUserData();
    }

    public interface ITencentExipre {
        void onTencentExipre();
    }
}
