package com.ixvotec.pay;

/**
 * A purchase sync request: the seven order fields.
 */
public interface IPay {
    void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf,
             String pfKey);
}
