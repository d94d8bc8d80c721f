/*
 * Handles the result of a purchase. It acts only when PayManager's isYingyongbao and isVaildData
 * checks pass and the result code is 0, 1 or 2. On success, it adds the package's diamond count to
 * the stored "had gave" counter, which PayServiceLogic later subtracts from the server balance,
 * and posts a report. For every accepted result it then forwards the first seven params to
 * PayManager.pay, which leads to a server sync.
 */
package com.ixvotec.pay.ipc;

import com.ixvotec.pay.PayManager;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_diamond;

public class PayUILogic {

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAIL = 1;
	public static final int PAY_CANCEL = 2;

	private static PayUILogic sInstance;

	public static PayUILogic getInstance() {
		if (sInstance == null) {
			synchronized (PayUILogic.class) {
				if (sInstance == null) {
					sInstance = new PayUILogic();
				}
			}
		}
		return sInstance;
	}

	public void payResult(int result, final int packageId, String... paramArrays) {
		if (!PayManager.getInstance().isYingyongbao()) {
			return;
		}

		if (!PayManager.getInstance().isVaildData(paramArrays)) {
			return;
		}

		// Codes outside 0 to 2 are ignored entirely, and no sync is started.
		if ((result < PAY_SUCCESS || result > PAY_CANCEL)) {
			return;
		}

		if (result == PAY_SUCCESS) {
			int oldNum = SharePreferenceHelper
					.getInt("key_diamond_store_last_sell_diamond_had_gave");
			int gaveDiamondNum = calDiamondByPackageId(packageId);
			SharePreferenceHelper.setInt(
					"key_diamond_store_last_sell_diamond_had_gave", oldNum
							+ gaveDiamondNum);
			BackgroundThread.post(new Runnable() {
				@Override
				public void run() {
					new whitetile2_diamond().report(5, packageId, 4);
				}
			});
		}

		// This also runs for fail and cancel, not only for success. It reads indexes 0 to 6, so
		// paramArrays must hold at least seven entries.
		PayManager
				.getInstance()
				.pay(paramArrays[0], paramArrays[1], paramArrays[2],
						paramArrays[3], paramArrays[4], paramArrays[5],
						paramArrays[6]);
	}

	/**
	 * Packages 1, 2 and 3 give 2, 10 and 20 diamonds; any other id gives 0, which leaves the
	 * counter unchanged although the success report is still sent.
	 */
	private int calDiamondByPackageId(int packageId) {
		if (packageId == 1) {
			return 2;
		} else if (packageId == 2) {
			return 10;
		} else if (packageId == 3) {
			return 20;
		}

		return 0;
	}
}
