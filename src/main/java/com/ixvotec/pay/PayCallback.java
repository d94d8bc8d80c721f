package com.ixvotec.pay;

/**
 * What a pay agent reports back about one purchase.
 */
public interface PayCallback {

    /** The purchase went through. */
    void onPaySuccess(IProduct product);

    void onPayFailed(IProduct product, int code);

    void onPayFailed(IProduct product, int code, String msg);

    /** The agent's order for the product is made (its id was saved through PublicMethodUtil). */
    void onSendOrderInfo(IProduct product, int code);
}
