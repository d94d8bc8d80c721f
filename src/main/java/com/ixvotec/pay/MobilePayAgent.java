package com.ixvotec.pay;

/**
 * The China Mobile billing agent that MobilePayHelper holds for PublicMethodUtil.getChinaMobileAgent().
 */
public abstract class MobilePayAgent extends PayAgent {
}
