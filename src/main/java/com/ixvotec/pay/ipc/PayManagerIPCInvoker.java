/*
 * Sends a pay call to another process. pay packs its seven strings into ContentValues under the
 * keys arg1 to arg7 and passes them to IpcProvider.invoke, together with this invoker. On the
 * receiving side, the nested handler reads the same keys back and calls PayManager's pay with
 * them. The key-to-argument order must stay the same on both sides, or the values arrive in the
 * wrong parameters.
 */
package com.ixvotec.pay.ipc;

import android.content.ContentValues;

import com.ixvotec.ipc.AbsIpcProviderHandler;
import com.ixvotec.ipc.IIpcProviderInvoker;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.pay.IPay;
import com.ixvotec.pay.PayManager;

public class PayManagerIPCInvoker implements IPay, IIpcProviderInvoker {

	private final static String ARG1 = "arg1";
	private final static String ARG2 = "arg2";
	private final static String ARG3 = "arg3";
	private final static String ARG4 = "arg4";
	private final static String ARG5 = "arg5";
	private final static String ARG6 = "arg6";
	private final static String ARG7 = "arg7";

	@Override
	public void pay(String sessionId, String sessionType, String openId,
                    String openKey, String payToken, String pf, String pfKey) {
		ContentValues cv = new ContentValues();
		cv.put(ARG1, sessionId);
		cv.put(ARG2, sessionType);
		cv.put(ARG3, openId);
		cv.put(ARG4, openKey);
		cv.put(ARG5, payToken);
		cv.put(ARG6, pf);
		cv.put(ARG7, pfKey);
		IpcProvider.invoke(cv, this);
	}

	@Override
	public int getIPDId() {
		return 2;
	}

	public static class IpcProviderHandler extends AbsIpcProviderHandler {

		/**
		 * Runs on the receiving side of the IPC call and unpacks the values in the same arg1 to
		 * arg7 order that pay used to pack them.
		 */
		@Override
		public String handleRequest(ContentValues contentValues) {
			PayManager.getInstance().pay(contentValues.getAsString(ARG1),
					contentValues.getAsString(ARG2),
					contentValues.getAsString(ARG3),
					contentValues.getAsString(ARG4),
					contentValues.getAsString(ARG5),
					contentValues.getAsString(ARG6),
					contentValues.getAsString(ARG7));
			// Returns no reply string, so the caller of pay gets nothing back.
			return null;
		}
	}
}
