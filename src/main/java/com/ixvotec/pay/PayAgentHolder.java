package com.ixvotec.pay;

/**
 * The app's pay agents. This build has no SMS or other third-party channel; WechatPay joins the
 * list (getXMWechatPay) and the price list (generateProductInfo) once it builds.
 */
public class PayAgentHolder extends AbsPayAgentHolder {

    private static final PayAgentHolder sInstance = new PayAgentHolder();

    /** Returns the one holder; every call gives the same instance. */
    public static PayAgentHolder createInstance() {
        return sInstance;
    }

    private PayAgentHolder() {
    }

    @Override
    public void generateProductInfo() {
    }

    @Override
    public PayAgent getSMSPay() {
        return null;
    }

    @Override
    public PayAgent getThirdPartyPay() {
        return null;
    }
}
