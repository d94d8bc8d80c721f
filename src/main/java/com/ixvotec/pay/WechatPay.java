/*
 * A payment agent with one shared instance, which sets up the WeChat API and the anti-addiction
 * kit when the activity is created and reports results through a PayCallback. An order flows from
 * wxPay, which splits the user data, to requestOrderId, which fetches the order on a new thread,
 * and then to toWX, which sends the PayReq on the main thread. The order id stored along the way
 * is what callbackSendOrderInfo later saves. The pay entry point shows a toast and reports failure
 * at once. Several members read state that only onCreate sets, so onCreate must run first.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.antiaddiction.sdk.AntiAddictionKit;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.sharebase.AppKeys;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WechatPay extends PayAgent {

	/**
	 * Created in onCreate. toWX dereferences it, so it must not run before onCreate.
	 */
	private IWXAPI api;
	public Activity m_activity;
	private PayCallback mCallback;
	private Toast mToast;
	private String mproductId;

	/**
	 * Static and weak, so toasts can still be shown while the activity lives without holding it
	 * past its end. It is set only in onCreate, and showToast dereferences it.
	 */
	private static WeakReference<Activity> mActRef;
	private final String URL_PAY = "https://pay.example/wx/pay/make_order?";
	private String jsondata = "";
	/**
	 * Written by the request thread when the server returns code "0", and read later by
	 * callbackSendOrderInfo.
	 */
	private String orderid = "";

	public static WechatPay getInstance() {
		return PayHolder.instance;
	}

	public void pay(String productId, int payType,  final PayCallback callback) {
		mproductId = productId;
		mCallback = callback;
		showToast("当前活动暂未开启，请静候佳音");
		// 004 is an octal literal equal to 4. The callback is used directly, so a null callback
		// throws here.
		mCallback.onPayFailed(null, 004);


	}

	@Override
	public void onCreate(Activity act) {
		m_activity = act;
		System.out.println("Wechapay== oncreate");
		mActRef = new WeakReference<Activity>(act);
		// Reloads the product tables every time the activity is created. The type value 5 does not
		// change which asset is read.
		ProductInfoGenerator.setInfodataFromAsset(act, 5);
		api = WXAPIFactory.createWXAPI(act, AppKeys.getAppId("com.ixvotec.tiles2"));
		System.out.println("taptap执行到了防沉迷");

		// Kit initialisation is posted to the UI thread, while login and restrictCheck below run
		// on the calling thread right after the post.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AntiAddictionKit.init(m_activity, "https://antiaddiction.example", "YOUR_GAME_ID", new AntiAddictionKit.AntiAddictionCallback() {
					@Override
					public void onAntiAddictionResult(int code, String msg) {
						if (code == 500) {
							System.out.println("进入游戏成功=======");
						}
						if (code == 1000) {
							System.out.println("点击切换账号（退出登录=======");
						}
						if (code == 1010) {
							System.out.println("实名成功=======");
						}
						if (code == 1015) {
							System.out.println("实名失败=======");
						}
						if (code == 1020) {
							System.out.println("实名失败=======");
						}
						if (code == 1020) {
							System.out.println("付费无限制=======");
						}
						if (code == 1025) {
							System.out.println("付费限制=======");

						}
					}
				});
			}
		});
		AntiAddictionKit.login(Build.DEVICE, 0);
		AntiAddictionKit.restrictCheck();
		System.out.println("taptap执行到了防沉迷=======111111");
	}

	public void showToast(final String msg) {
		Activity act = mActRef.get();
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			public void run() {

				// One Toast is reused and its text replaced, so a rapid second message replaces
				// the first instead of queueing behind it.
				if (mToast == null) {
					mToast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(msg);
				}
				mToast.show();
			}
		});
	}

	public void callbackSendOrderInfo() {
		if (mCallback != null) {
			PublicMethodUtil.getInst().getiPublicMethod().saveOrderId(orderid);
			// Hands the callback an anonymous product that reports the last id given to pay, with
			// 23 as the type value.
			mCallback.onSendOrderInfo(new IProduct() {
						@Override
						public String getProductId() {
							return mproductId;
						}
					},

					23);
		}
	}

	/**
	 * A null public method interface fails at once. Otherwise the ids are taken from the
	 * comma-separated user data.
	 */
	private void wxPay(String productid) {

		PublicMethodUtil.IPublicMethod method = PublicMethodUtil.getInst().getiPublicMethod();
		if (method == null) {
			callbackFaile();
			return;
		}
		String userdata = method.getUserData();
		Log.e("NetNet_", "userData_" + userdata);
		String socialId = "";
		String gameId = "";
		String pt = "";

		String productId = productid;
		String isFirst = "";

		// For user data "a,b,c,d" the result is socialId c, gameId b and isFirst d. For "a,b,,d"
		// socialId falls back to a. With fewer than three fields, every value stays empty.
		if (!TextUtils.isEmpty(userdata)) {

			String userdata2[] = userdata.split(",");
			if (userdata2.length > 2) {
				socialId = userdata2[2];
				if (TextUtils.isEmpty(socialId)) {
					socialId = userdata2[0];
				}
				gameId = userdata2[1];
				isFirst = userdata2.length > 3 ? userdata2[3] : "";
			}
		}

		requestOrderId(socialId, gameId, productId, isFirst);

	}

	/**
	 * Runs on a new thread each call. Any exception, including a missing JSON field, ends in
	 * callbackFaile.
	 */
	private void requestOrderId(final String socialId, final String gameId, final String productId, final String isFirst) {
		new Thread() {
			@Override
			public void run() {
				try {
					// pt and platformType are fixed at 0, and gameId is not sent. Values are
					// appended without URL encoding.
					String params = "socialId=" + socialId + "&pt=0" + "&productId=" + productId + "&platformType=0&isFirst=" + isFirst;

					String sUlr = URL_PAY + params;
					Log.e("NetNet_", "sUlr_" + sUlr);

					URL url = new URL(sUlr);
					HttpURLConnection httpconnect = (HttpURLConnection) url.openConnection();
					httpconnect.setRequestMethod("GET");
					httpconnect.setUseCaches(false);
					httpconnect.setConnectTimeout(10000);
					httpconnect.setRequestProperty("Charsert", "UTF-8");
					httpconnect.connect();


					if (httpconnect.getResponseCode() == 200) {

						StringBuffer result = new StringBuffer();
						BufferedReader br = new BufferedReader(new InputStreamReader(httpconnect.getInputStream(), "UTF-8"), 8 * 1024);
						String lineStr = "";
						// Reading stops at the end of the stream or at the first empty line,
						// whichever comes first.
						while (!TextUtils.isEmpty((lineStr = br.readLine()))) {
							result.append(lineStr);
						}
						br.close();

						if (!TextUtils.isEmpty(result.toString())) {

							Log.e("paytrace", "result" + result.toString());
							JSONObject jobj = new JSONObject(result.toString());
							JSONObject data = jobj.getJSONObject("data");
							jsondata = data.toString();

							String error = data.getString("code");
							// Only code "0" continues. Every field is read with getString, so any
							// missing key throws and is reported as a failure by the catch.
							if ("0".equals(error)) {
								data.getString("diamond");
								data.getString("productId");
								orderid = data.getString("oid");
								String appid = data.getString("appid");
								String noncestr = data.getString("noncestr");
								String packagename = data.getString("package");
								String partnerid = data.getString("partnerid");
								String prepayid = data.getString("prepayid");
								String sign = data.getString("sign");
								String timestamp = data.getString("timestamp");
								toWX(appid, partnerid, prepayid, noncestr, timestamp, packagename, sign);

							} else {
								callbackFaile();
								Log.e("taptap_WXPay", "result null");
							}
						} else {
							callbackFaile();
							Log.e("taptap_WXPay", "result null");
						}
					} else {
						callbackFaile();
						Log.e("taptap_WXPay", "http error：" + httpconnect.getResponseCode());
					}
				} catch (Exception e) {
					callbackFaile();
				}
			}
		}.start();
	}

	/**
	 * Posted to the main looper because this is reached from the request thread.
	 */
	private void toWX(final String appid, final String partnerid, final String prepayid, final String noncestr, final String timestamp, final String packagename, final String sign) {

		Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("taptap_wxpay", appid + " " + partnerid + " " + prepayid + " " + noncestr + " " + timestamp + " " + packagename + " " + sign + " ");
				PayReq req = new PayReq();
				req.appId = appid;
				req.partnerId = partnerid;
				req.prepayId = prepayid;
				req.nonceStr = noncestr;
				req.timeStamp = timestamp;
				req.packageValue = packagename;
				req.sign = sign;
				req.extData = "";
				boolean ret = api.sendReq(req);
				Log.e("taptap_wxpay", "api.sendReq  ret:" + ret);

			}
		});

	}

	public void setPayCallback(PayCallback calllback) {
		mCallback = calllback;
	}

	public void callbackSuccess() {
		if (mCallback != null) {
			mCallback.onPaySuccess(null);
		}
	}

	public void callbackFaile() {
		if (mCallback != null) {
			// Failure is reported with code 23 and an empty message. callbackPayCancel sends the
			// same values, so the receiver cannot tell a cancel from a failure.
			mCallback.onPayFailed(null, 23, "");
		}
	}

	public void callbackPayCancel() {
		if (mCallback != null) {
			mCallback.onPayFailed(null, 23, "");
		}
	}

	public void onDestroy(Activity act) {
	}

	public void exitGame(Activity act) {
		exitGameProcess(act);
	}

	// Finishes the activity, kills every process of this package and exits.
	public void exitGameProcess(Context context) {
		try {
			// Only processes whose name equals the package name exactly are collected. A process
			// named with a suffix, such as package:remote, is left out.
			ArrayList<Integer> pids = new ArrayList<Integer>();

			Iterator<ActivityManager.RunningAppProcessInfo> itr = getRunningProcessIterator(context);
			if (itr != null) {
				String packageName = context.getPackageName();
				while (itr.hasNext()) {
					ActivityManager.RunningAppProcessInfo p = itr.next();
					if (p.processName.equals(packageName)) {
						pids.add(p.pid);
					}
				}
			}

			// The activity is finished before any process is killed, and only if it is not already
			// finishing.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}

			for (Integer id : pids) {
				// A pid of 0 is skipped. The catch also ends in System.exit, so an error in any
				// step still terminates the process.
				if (id != 0) {
					android.os.Process.killProcess(id);
				}
			}
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}

	}

	/**
	 * Returns null rather than an empty iterator when the list is null or empty, which callers
	 * must check.
	 */
	private Iterator<ActivityManager.RunningAppProcessInfo> getRunningProcessIterator(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		if (apps == null || apps.isEmpty()) {
			return null;
		}
		return apps.iterator();
	}

	public void onStart(Activity act) {

	}

	/**
	 * Loaded on the first getInstance call, so the single WechatPay is built lazily.
	 */
	static final class PayHolder {

		static final WechatPay instance = new WechatPay();
	}

	@Override
	public void onResume(Activity act) {
	}

	@Override
	public void onRestart(Activity act) {
	}

	@Override
	public void onPause(Activity act) {
	}

	@Override
	public void onStop(Activity act) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

}
