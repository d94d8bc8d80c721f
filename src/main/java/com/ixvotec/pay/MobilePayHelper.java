/*
 * Keeps one process-wide MobilePayAgent reference, which is null until setMobileAgent is called.
 */
package com.ixvotec.pay;

public class MobilePayHelper {

	private MobilePayAgent mAgent = null;

	/**
	 * Holder class is loaded on the first getInstance call, which creates the single instance
	 * lazily.
	 */
	static final class Holder {

		static final MobilePayHelper INSTANCE = new MobilePayHelper();

	}

	public static MobilePayHelper getInstance() {
		return Holder.INSTANCE;
	}

	public void setMobileAgent(MobilePayAgent agent) {
		this.mAgent = agent;
	}

	public MobilePayAgent get() {
		return this.mAgent;
	}
}
