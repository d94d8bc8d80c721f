/*
 * Builds and sends one row of a report table. Each reportNeituiCard overload posts its work to
 * BackgroundThread. There, a new tracker fills in the columns: the time in seconds, the formatted
 * local time, a mapped network code and the caller's fields. It then passes the table name and the
 * built string to NativeUtil.reportData. The shorter overload sends an empty err_info. Any
 * Exception or Error thrown while reporting is swallowed, so a report never fails its caller.
 */
package com.ixvotec.report;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.BaseTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class whitetile2_neitui_mofang extends BaseTracker {

	/**
	 * Each report creates a new tracker, so this formatter is never shared between threads.
	 */
	private DateFormat mDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public whitetile2_neitui_mofang() {
		super("whitetile2_neitui_mofang");
	}

	private void report(byte section, String card_id, String pkgname,
			byte err_code, String err_info) {
		try {
			// Map the NetUtil state to the report's network code; other values pass through
			int network = NetUtil.getNetworkState(GameApp.mContext);
			switch (network) {
			case 0:
				network = 6;
				break;
			case 1:
				network = 1;
				break;
			case 2:
				network = 2;
				break;
			case 3:
				network = 3;
				break;
			case 4:
				network = 5;
				break;
			case 5:
				network = 4;
				break;
			// Any state value not listed above is sent unchanged.
			default:
				break;
			}
			// Seconds since the epoch, while player_time holds the same moment as local wall-clock
			// text.
			setValue("uptime", System.currentTimeMillis() / 1000L);
			setValue("player_time", mDF.format(new Date()));
			setValue("network", network);
			setValue("section", section);
			setValue("card_id", card_id);
			setValue("pkgname", pkgname);
			setValue("err_code", err_code);
			setValue("err_info", err_info);

			NativeUtil.reportData(getTableName(), buildToReportStr(), true);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	public static void reportNeituiCard(final int section,
			final String card_id,final String pkgname, final int err_code) {
		reportNeituiCard(section, card_id, pkgname, err_code, "");
	}

	public static void reportNeituiCard(final int section,
			final String card_id,final String pkgname, final int err_code,
			final String err_info) {
		BackgroundThread.post(new Runnable() {

			@Override
			public void run() {
				// Both ints are narrowed to byte, so values outside -128 to 127 wrap around; for
				// example, 200 is sent as -56.
				new whitetile2_neitui_mofang().report((byte) section, card_id, pkgname,
						(byte) err_code, err_info);
			}
		});
	}
}
