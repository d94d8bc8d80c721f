package com.ixvotec.pay;

/**
 * The app's pay agents. This build has no SMS or other third-party channel; WechatPay is the
 * WeChat agent and gives the price list.
 */
public class PayAgentHolder extends AbsPayAgentHolder {

    private static final PayAgentHolder sInstance = new PayAgentHolder();

    /** Returns the one holder; every call gives the same instance. */
    public static PayAgentHolder createInstance() {
        return sInstance;
    }

    private PayAgentHolder() {
    }

    /** Hands the price list of the products WechatPay loaded to the game. */
    @Override
    public void generateProductInfo() {
        ProductInfoGenerator.generateProductInfo();
    }

    @Override
    public PayAgent getSMSPay() {
        return null;
    }

    @Override
    public PayAgent getThirdPartyPay() {
        return null;
    }

    @Override
    public WechatPay getXMWechatPay() {
        return WechatPay.getInstance();
    }
}
