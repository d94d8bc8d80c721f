package com.ixvotec.pay;

/**
 * Syncs a finished store payment with the pay server.
 */
public interface IPay {
    void pay(String sessionId, String sessionType, String openId, String openKey, String payToken,
             String pf, String pfKey);
}
