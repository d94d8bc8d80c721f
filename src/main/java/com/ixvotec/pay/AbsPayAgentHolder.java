/*
 * Holds up to three payment agents and forwards each activity lifecycle event, play state and exit
 * request to them in a fixed order. init fills the slots from the subclass's factory methods.
 * Until init runs, every slot is null and each forwarding method does nothing. onCreate also
 * starts a fourth agent taken from PublicMethodUtil. That agent is not stored, so later events
 * never reach it.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;

public abstract class AbsPayAgentHolder {

	/**
	 * Slot order is fixed at SMS pay, third-party pay, then the XM WeChat pay. Any slot may be
	 * null, so every loop skips nulls.
	 */
	private PayAgent[] agents = new PayAgent[3];

	/**
	 * Must run before any lifecycle method. Calling it again replaces all three agents with
	 * whatever the factories return at that time.
	 */
	public void init() {
		agents[0] = getSMSPay();
		agents[1] = getThirdPartyPay();
		agents[2] = getXMWechatPay();
	}

	public void onCreate(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onCreate(act);
			}
		}
		initChinaMobileApp(act);

	}

	/**
	 * The agent is fetched again on each call and only receives onCreate. Nothing is stored, so no
	 * other lifecycle event is forwarded to it.
	 */
	public void initChinaMobileApp(Activity act) {
		PayAgent agent = PublicMethodUtil.getInst().getiPublicMethod().getChinaMobileAgent();
		if (agent != null) {
			Log.d("paydebug", "agent name " + agent.getClass().getSimpleName() + ",");
			agent.onCreate(act);
		}
	}

	public void onStart(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onStart(act);
			}
		}
	}

	public void onResume(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onResume(act);
			}
		}
	}

	public void onRestart(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onRestart(act);
			}
		}
	}

	public void onPause(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onPause(act);
			}
		}
	}

	public void onStop(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onStop(act);
			}
		}
	}

	public void onDestroy(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onDestroy(act);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onNewIntent(intent);
			}
		}
	}

	/**
	 * Calls getThirdPartyPay anew instead of reading slot 1, so the result depends on what the
	 * subclass returns at call time. Returns null when there is no third-party agent.
	 */
	public String[] getSyncReqArgs() {
		PayAgent thirdPayAgent = getThirdPartyPay();
		if (thirdPayAgent != null) {
			return thirdPayAgent.getSyncReqArgs();
		}
		return null;
	}

	public void onPlayState(boolean isplaying) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.onPlayState(isplaying);
			}
		}
	}

	public void exitGame(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.exitGame(act);
			}
		}
	}

	public void exitBaidu(Activity act) {
		for (PayAgent agent : agents) {
			if (agent != null) {
				agent.exitBaidu(act);
			}
		}
	}

	public abstract void generateProductInfo();

	public abstract PayAgent getSMSPay();

	public abstract PayAgent getThirdPartyPay();

	/**
	 * Defaults to null, which leaves the third slot empty unless a subclass overrides it.
	 */
	public PayAgent getXMWechatPay() {
		return null;
	}

}
