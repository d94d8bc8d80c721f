/*
 * Exposes native actions to page JavaScript: reading device info, launching apps or the store,
 * copying codes, showing toasts and signing parameters. A weak reference holds the hosting
 * activity, and UI work is posted to its UI thread before reaching the JsCallBack, because bridge
 * calls arrive on a WebView background thread. Methods that need no UI use the SDK-wide context
 * from MessageSdk instead of the activity.
 */
package com.ixvotec.game.messagebox.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundExecutor;
import com.ixvotec.game.messagebox.ui.webview.WebJsInterface.JsCallBack;
import com.ixvotec.game.messagebox.ui.webview.encode.UrlEncoder;
import com.ixvotec.game.messagebox.ui.webview.util.MessageWebUtil;
import com.ixvotec.game.messagebox.util.AppLaunchUtil;
import com.ixvotec.game.messagebox.util.MarketUtil;
import com.ixvotec.game.messagebox.util.NetworkUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWebJsInterface {

	/**
	 * Weak so the bridge does not keep a finished activity alive; once it is cleared, the
	 * UI-facing methods do nothing or return an empty result.
	 */
	WeakReference<Activity> refActivity;
	private String mLoadUrl;
	int mOpenFrom;
	JsCallBack mCallBack;

	public MessageWebJsInterface(Activity context, int openFrom, String loadUrl) {
		this(context, openFrom, loadUrl, null);
	}

	public MessageWebJsInterface(Activity context, int openFrom, String loadUrl, JsCallBack callBack) {
		if (refActivity == null) {
			refActivity = new WeakReference<Activity>(context);
		}
		mOpenFrom = openFrom;
		mLoadUrl = loadUrl;
		mCallBack = callBack;
	}

	@JavascriptInterface
	public void close() {
		// The posted callback reaches MessageWebView.closeWebView, which destroys the WebView and
		// finishes the activity.
		final Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.closeWebView(mOpenFrom);
					}
				}
			});
		}
	}

	@JavascriptInterface
	public String getDeviceinfo() {
		return MessageWebUtil.getDeviceInfo();
	}

	public static final String APP_VERSION = "app_version";
	public static final String API_VERSION = "api_version";
	public static final String DEVICE_ID = "did";
	public static final String DEVICE_TYPE = "device_type";
	public static final String IMEI = "imei";

	/**
	 * 获取当前设备信息
	 */
	@JavascriptInterface
	public String get_device_info() {
		Context context = MessageSdk.getInstance().getContext();
		JSONObject obj = new JSONObject();
		// The numeric version code from AppLaunchUtil is sent to the page as a string.
		String curVersionCode = String.valueOf(AppLaunchUtil.getVersionCode(context, context.getPackageName()));
		if (curVersionCode == null)
			curVersionCode = "";
		// A JSONException is swallowed, so the page still receives whatever fields were put before
		// it.
		try {
			obj.put(APP_VERSION, curVersionCode);
			obj.put(API_VERSION, 1);
			obj.put(DEVICE_ID, "");
			obj.put(DEVICE_TYPE, 2);
			obj.put(IMEI, "");
		} catch (JSONException e) {

		}
		return obj.toString();
	}

	@JavascriptInterface
	public int isNewUser() {
		return 2;
	}

	@JavascriptInterface
	public boolean isPkInstall(String packageName) {
		return AppLaunchUtil.isInstalled(MessageSdk.getInstance().getContext(), packageName);
	}

	@JavascriptInterface
	public void go2Google(String packageName) {
		Activity activity = refActivity.get();
		// The store is opened only while the activity is still alive, and the callback fires only
		// after that, so the store visit gets recorded.
		packageName = packageName.trim();
		if (activity != null) {
			MarketUtil.smartGo2GooglePlay(MessageSdk.getInstance().getContext(), packageName);
			if (mCallBack != null) {
				mCallBack.onGoToGooglePlay();
			}
		}
	}

	@JavascriptInterface
	public void saveEmailKey(String json) {

	}

	@JavascriptInterface
	public String getEmailKey() {
		return "";
	}

	@JavascriptInterface
	public void openApp(final String packageName) {
		// The launch runs on BackgroundExecutor. The page is closed on the UI thread only after a
		// non-empty package name was passed to launchApp.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Activity activity = refActivity.get();
				if (activity == null) {
					return;
				}
				if (!TextUtils.isEmpty(packageName)) {
					AppLaunchUtil.launchApp(MessageSdk.getInstance().getContext(), packageName);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCallBack != null) {
								mCallBack.closeWebView(mOpenFrom);
							}
						}
					});
				}
			}
		});

	}

	@JavascriptInterface
	public void doH5Report(final int type) {

	}

	@JavascriptInterface
	public void showToast(String msg) {
		// Empty or null messages are ignored. The toast uses the SDK context, so it does not
		// depend on the activity.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(MessageSdk.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public boolean isWifiAvailable() {
		return NetworkUtil.isWifiAvailable(MessageSdk.getInstance().getContext());
	}

	@JavascriptInterface
	public boolean isClickLike(int position) {
		return false;
	}

	@JavascriptInterface
	public void hideWaitingView() {
		// Lets the page end the waiting view: MessageWebView.showWebView hides the loading flipper
		// and reveals the WebView.
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.showWebView();
					}
				}
			});
		}
	}

	@JavascriptInterface
	public String getPublicData() {
		return "";
	}

	@JavascriptInterface
	public void copyExchangeCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			// The code is copied even when the activity is gone; only the confirmation toast needs
			// the activity.
			ClipboardManager clipboardManager = (ClipboardManager) MessageSdk.getInstance().getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(code);
			final Activity activity = refActivity.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, R.string.message_tag_card_exchange_code_copy, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	@JavascriptInterface
	public void isGetExchangeCode(final boolean isSuccess) {
		final Activity activity = refActivity.get();
		if (activity == null) {
			return;
		}
		if (!isSuccess) {
		}
	}

	@JavascriptInterface
	public String createSecret(String params) {
		// Empty input returns an empty string without calling the encoder.
		if (TextUtils.isEmpty(params)) {
			return "";
		}
		return UrlEncoder.encodeUrl(MessageSdk.getInstance().getContext(), params, true);
	}

	@JavascriptInterface
	public void saveGameLicenseFile(String info) {
		MessageWebUtil.createGameLicenseFile(info);
	}

	@JavascriptInterface
	public String getActDeviceInfo() {
		return MessageWebUtil.createActDeviceInfo();
	}

	@JavascriptInterface
	public String getActSign(String url) {
		// The signature is computed against the live activity, so an empty string comes back once
		// the activity has been released.
		Activity activity = refActivity.get();
		if (activity == null) {
			return "";
		}
		return UrlEncoder.getSign(activity, url);
	}
}
