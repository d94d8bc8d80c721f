/*
 * Queues pay sessions and syncs them with a payment server one at a time, then updates a stored
 * diamond count. pay wraps its arguments in a PayInfo and posts to the main thread. There,
 * startSync runs at once if no sync is in progress; otherwise the PayInfo waits in mPayInfoList.
 * Each sync runs as an AsyncTask that builds a signed URL, sends a GET request with retries, and
 * on success adds the server balance to the stored supply. onPostExecute reports the outcome,
 * records whether the last sync succeeded, and then starts the next queued item or clears
 * mSyncing.
 */
package com.ixvotec.pay.ipc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.pay.IPay;
import com.ixvotec.sig.SnsSigCheck;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_diamond;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayServiceLogic implements IPay {

	/**
	 * Diamonds credited per unit of server balance.
	 */
	private static final int DIAMOND_RATE = 2;

	private static final int SYNC_RESULT_SUCCESS = 0;
	private static final int SYNC_RESULT_FAIL = 1;

	private static final int SYNC_TRIES = 3;

	/**
	 * mSyncing and the queue hand-off are touched only from runnables posted here and from
	 * onPostExecute, which both run on the main thread, so the check and set of mSyncing cannot
	 * race.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private static PayServiceLogic sInstance;

	/**
	 * FIFO queue of sessions that arrived while a sync was running; onPostExecute takes them from
	 * index 0.
	 */
	private List<PayInfo> mPayInfoList = Collections
			.synchronizedList(new ArrayList<PayInfo>());
	/**
	 * Stays true from the start of one sync until the queue is empty, including while the next
	 * queued item is being started.
	 */
	private boolean mSyncing;

	private PayServiceLogic() {
	}

	public static PayServiceLogic getInstance() {
		if (sInstance == null) {
			synchronized (PayServiceLogic.class) {
				if (sInstance == null) {
					sInstance = new PayServiceLogic();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void pay(final String sessionId, final String sessionType,
			final String openId, final String openKey, final String payToken,
			final String pf, final String pfKey) {
		final PayInfo payInfo = new PayInfo();
		payInfo.sessionId = sessionId;
		payInfo.sessionType = sessionType;
		payInfo.openId = openId;
		payInfo.openKey = openKey;
		payInfo.payToken = payToken;
		payInfo.pf = pf;
		payInfo.pfKey = pfKey;

		// The decision to start a sync or enqueue is made on the main thread, the same thread that
		// clears mSyncing.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mSyncing) {
					startSync(payInfo);
				} else {
					mPayInfoList.add(payInfo);
				}
			}
		});
	}

	/**
	 * Maps both null and the empty string to "", so the URL and the signature never contain a
	 * null.
	 */
	private String getRealStr(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	private void startSync(final PayInfo payInfo) {
		mSyncing = true;
		// Cleared before the request starts; it is set to true again only by a successful sync
		// that leaves the queue empty.
		SharePreferenceHelper.setBoolean(
				"key_diamond_store_last_sync_succ", false);
		AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				if (!(params[0] instanceof PayInfo)) {
					return SYNC_RESULT_FAIL;
				}

				PayInfo payInfo = (PayInfo) params[0];
				if (payInfo == null) {
					return SYNC_RESULT_FAIL;
				}

				URL url;
				try {
					// generateUrl returns null when signing or encoding fails; the URL constructor
					// then throws, and the sync fails without any network try.
					url = new URL(generateUrl(payInfo));
				} catch (Exception e) {
					return SYNC_RESULT_FAIL;
				}

				// Tries until the server confirms the sync, SYNC_TRIES times at most; waits 10s between tries
				for (int tries = 1; ; tries++) {
					HttpURLConnection conn = null;
					InputStream inputStream = null;
					try {
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(20 * 1000);
						conn.setReadTimeout(20 * 1000);
						conn.setUseCaches(false);
						conn.setRequestMethod("GET");
						conn.connect();
						int responseCode = conn.getResponseCode();
						// Any status other than 200 reaches the throw below and counts as a failed
						// try.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							inputStream = conn.getInputStream();
							byte[] buffer = new byte[1024];
							int length = 0;
							StringBuilder sb = new StringBuilder();
							while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
								sb.append(new String(buffer, 0, length,
										"UTF-8"));
							}
							JSONObject jsonObject = new JSONObject(
									sb.toString());
							// A missing or nonzero res_code is treated like a network error and
							// causes a retry.
							if (jsonObject.isNull("res_code")) {
								throw new Exception();
							}

							int resCode = jsonObject.getInt("res_code");

							if (resCode != 0) {
								throw new Exception();
							}

							if (!jsonObject.isNull("balance")) {
								int balance = jsonObject.getInt("balance");
								// A missing, zero or negative balance leaves the stored supply
								// unchanged, but the sync still counts as a success.
								if (balance > 0) {
									int supplyBalance = SharePreferenceHelper
											.getInt("key_diamond_store_supply_diamond_num",
													0);
									// The server balance is doubled, and the diamonds already
									// handed out are subtracted. For example, supply 4, balance 3
									// and 2 given out gives 4 + 3 * 2 - 2 = 8.
									int realBalance = supplyBalance + balance
											* DIAMOND_RATE
											- getGaveDiamondNum();
									SharePreferenceHelper
											.setInt("key_diamond_store_supply_diamond_num",
													realBalance);
								}
							}
							return SYNC_RESULT_SUCCESS;
						}
						throw new Exception();
					} catch (Exception e) {
						// Any exception in the request, the parsing or the checks above ends up
						// here; the third failure returns FAIL instead of sleeping.
						if (tries == SYNC_TRIES) {
							return SYNC_RESULT_FAIL;
						}
						try {
							Thread.sleep(10 * 1000);
						} catch (Exception e1) {
						}
					} finally {
						// Runs on every path, including the success return, so the stream is
						// closed before the next try or before the task exits.
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (Exception e) {
						}
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// doInBackground only ever returns one of the two Integer codes.
				if (result instanceof Integer) {
					int intResult = (Integer) result;
					if (intResult == SYNC_RESULT_SUCCESS) {
						BackgroundThread.post(new Runnable() {
							@Override
							public void run() {
								new whitetile2_diamond().report(5, 5, 8);
							}
						});
					} else {
						BackgroundThread.post(new Runnable() {
							@Override
							public void run() {
								new whitetile2_diamond().report(5, 5, 9);
							}
						});
					}

					// The flag becomes true only when this sync succeeded and nothing else is
					// waiting; a pending item means the stored supply is not yet final.
					if (intResult == SYNC_RESULT_SUCCESS
							&& mPayInfoList.size() == 0) {
						SharePreferenceHelper.setBoolean(
								"key_diamond_store_last_sync_succ", true);
					} else {
						SharePreferenceHelper.setBoolean(
								"key_diamond_store_last_sync_succ", false);
					}
				}

				// Starting the next item here keeps mSyncing true, so a pay call made in between
				// still goes into the queue.
				if (mPayInfoList.size() > 0) {
					PayInfo nextPayInfo = mPayInfoList.get(0);
					mPayInfoList.remove(0);
					startSync(nextPayInfo);
				} else {
					mSyncing = false;
				}
			}
		};

		task.execute(payInfo);
	}

	/**
	 * Reads the count that PayUILogic adds to on each successful purchase; a negative stored value
	 * is treated as 0.
	 */
	private int getGaveDiamondNum() {
		int num = SharePreferenceHelper
				.getInt("key_diamond_store_last_sell_diamond_had_gave");
		if (num < 0) {
			num = 0;
		}
		return num;
	}

	/**
	 * The signature is computed over the same seven parameters, the GET method and the path, and
	 * is appended as sig. Every value is URL-encoded as UTF-8. Returns null if signing or encoding
	 * throws.
	 */
	private String generateUrl(PayInfo payInfo) {
		if (payInfo == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		HashMap<String, String> parasMap = new HashMap<String, String>();
		parasMap.put("session_id", getRealStr(payInfo.sessionId));
		parasMap.put("session_type", getRealStr(payInfo.sessionType));
		parasMap.put("openid", getRealStr(payInfo.openId));
		parasMap.put("openkey", getRealStr(payInfo.openKey));
		parasMap.put("pay_token", getRealStr(payInfo.payToken));
		parasMap.put("pf", getRealStr(payInfo.pf));
		parasMap.put("pfkey", getRealStr(payInfo.pfKey));
		String sig;
		try {
			sig = SnsSigCheck.makeSig("GET",
					"/msdk/pay/pay_m", parasMap, "YOUR_APP_KEY&");
			sb.append("https://pay.example/msdk/pay/pay_m?").append("session_id=")
					.append(URLEncoder.encode(getRealStr(payInfo.sessionId), "UTF-8"))
					.append("&").append("session_type=")
					.append(URLEncoder.encode(getRealStr(payInfo.sessionType), "UTF-8"))
					.append("&").append("openid=")
					.append(URLEncoder.encode(getRealStr(payInfo.openId), "UTF-8"))
					.append("&").append("openkey=")
					.append(URLEncoder.encode(getRealStr(payInfo.openKey), "UTF-8"))
					.append("&").append("pay_token=")
					.append(URLEncoder.encode(getRealStr(payInfo.payToken), "UTF-8"))
					.append("&").append("pf=")
					.append(URLEncoder.encode(getRealStr(payInfo.pf), "UTF-8"))
					.append("&").append("pfkey=")
					.append(URLEncoder.encode(getRealStr(payInfo.pfKey), "UTF-8"))
					.append("&").append("sig=")
					.append(URLEncoder.encode(getRealStr(sig), "UTF-8"));
		} catch (Exception e) {
			return null;
		}
		return sb.toString();
	}

	private class PayInfo {
		public String sessionId;
		public String sessionType;
		public String openId;
		public String openKey;
		public String payToken;
		public String pf;
		public String pfKey;
	}
}
