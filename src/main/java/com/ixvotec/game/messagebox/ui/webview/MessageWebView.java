/*
 * Shows a message's detail page in a WebView, with a network-state view flipper that displays
 * loading and error states. init must run first: it inflates the layout, configures the WebView,
 * registers the JavaScript bridge and installs a client that toggles between the flipper and the
 * page. loadUrl clears the error flag and starts a load. The client then shows either the page or
 * the error view, and the flipper's retry calls loadUrl again. The class also serves as the
 * bridge's JsCallBack, so page scripts can reveal the view, close it (destroying the WebView and
 * finishing the activity) or record a store visit.
 */
package com.ixvotec.game.messagebox.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.GiftTipsUtils;
import com.ixvotec.game.messagebox.ui.IRequestLoad;
import com.ixvotec.game.messagebox.ui.MsgBoxNetworkStateViewFlipper;
import com.ixvotec.game.messagebox.ui.webview.WebJsInterface.JsCallBack;

import java.net.URISyntaxException;

/**
 * 自定义WebView控件
 */
public class MessageWebView extends RelativeLayout implements JsCallBack {

	private static final String TAG = "MessageWebView";
	private WebViewEx mWebView;
	private MsgBoxNetworkStateViewFlipper mNetworkStateVF;
	/**
	 * Set by onReceivedError and cleared only by loadUrl, so a failed load keeps the error view up
	 * until a retry.
	 */
	boolean mIsError;
	private String mUrl;
	Activity mActivity;
	IWebViewLoad iWebViewListener;
	private Message mMessage;

	public MessageWebView(Context context) {
		super(context);
	}

	public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public void init(Context context, final Message message) {
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		mActivity = (Activity) context;
		mMessage = message;
		LayoutInflater.from(context).inflate(R.layout.message_tag_web_layout, this);
		mUrl = message.getDetailUrl();
		mNetworkStateVF = (MsgBoxNetworkStateViewFlipper) findViewById(R.id.viewflipper_layout);
		mNetworkStateVF.setLoadingText(mActivity.getString(R.string.message_tag_loading));
		// The flipper's retry action reloads the same URL through the normal path, which resets
		// the error flag.
		mNetworkStateVF.setRequestLoadCB(new IRequestLoad() {
			@Override
			public void load() {
				loadUrl();
			}
		});
		mWebView = (WebViewEx) findViewById(R.id.webview);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setBuiltInZoomControls(false);
		// Transparent background, so setStateViewTransparentStyle can show the host content
		// beneath it.
		mWebView.setBackgroundColor(0x00000000);
		mWebView.clearCache(false);
		// Page scripts reach the bridge as window.cm_web_app, with openFrom fixed to 0.
		mWebView.addJavascriptInterface(new MessageWebJsInterface(mActivity, 0, mUrl, this), "cm_web_app");
		// setDisplayZoomControls exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			webSetting.setDisplayZoomControls(false);
		}

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showNetErrorMode();
				// WebView still calls onPageFinished after an error, and this flag stops that call
				// from replacing the error view with the page.
				mIsError = true;
				if (iWebViewListener != null) {
					iWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!mIsError) {
					showDataMode();
				}
				if (iWebViewListener != null) {
					iWebViewListener.onPageFinished(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 与消息页同一主机的 http(s) 链接由 WebView 自己加载，其余交给系统处理
				Intent intent;
				try {
					// Parsing with URI_INTENT_SCHEME turns intent: links into Intents. An
					// unparseable URL returns false, so the WebView loads it itself.
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
					return false;
				}
				// With the browsable category added and the component and selector cleared, the
				// link can only open activities that accept browsable links, not an explicit
				// target.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				boolean isWeb = url.startsWith("http://") || url.startsWith("https://");
				// A view action on an http(s) link whose host matches mUrl's host returns false
				// and stays in this WebView; a link to any other host or scheme goes to the system
				// instead.
				if (Intent.ACTION_VIEW.equals(intent.getAction()) && isWeb
						&& TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
					return false;
				} else {
					try {
						// startActivityIfNeeded returns false when the current activity is already
						// the best match, so no new activity was started.
						boolean b = mActivity.startActivityIfNeeded(intent, -1);
						if (b) {
							return true;
						}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					// If nothing was launched, web links are still consumed so the WebView never
					// navigates off the message host; other schemes fall back to default handling.
					return isWeb || super.shouldOverrideUrlLoading(view, url);
				}
			}

		});

	}

	/**
	 * 调用webview的load方法
	 */
	public void loadUrl() {
		mIsError = false;
		loadWebView();
	}

	final void loadWebView() {
		// Does nothing before init or after clearWebView, since the views are null then.
		if (!TextUtils.isEmpty(mUrl) && mWebView != null && mNetworkStateVF != null) {
			mNetworkStateVF.setVisibility(View.VISIBLE);
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * 返回WebView
	 */
	public WebViewEx getWebView() {
		return mWebView;
	}

	/**
	 * 设置loading页面背景透明
	 */
	public void setStateViewTransparentStyle() {
		if (mNetworkStateVF != null) {
			mNetworkStateVF.setTransparentStyle();
		}
	}

	/**
	 * 显示web数据页面
	 */
	public void showDataMode() {
		if (mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
		}
		if (mNetworkStateVF != null) {
			mNetworkStateVF.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示网络错误页面
	 */
	public void showNetErrorMode() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
		if (mNetworkStateVF != null) {
			mNetworkStateVF.setVisibility(View.VISIBLE);
			mNetworkStateVF.toNoNetMode();
		}
	}

	public void clearWebView() {
		if (mWebView != null) {
			mWebView.clearCache(false);
			mWebView.removeAllViews();
			mWebView.destroy();
			// Nulled after destroy so the guarded methods skip the destroyed view and later loads
			// do nothing.
			mWebView = null;
		}
	}

	@Override
	public void showWebView() {
		showDataMode();
	}

	@Override
	public void closeWebView(int openFrom) {
		// The view is hidden and the WebView destroyed before the activity finishes.
		setVisibility(GONE);
		clearWebView();
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * 设置WebView获取加载状态的回调接口
	 */
	public void setWebViewLoadListener(IWebViewLoad iWebViewListener) {
		this.iWebViewListener = iWebViewListener;
	}

	@Override
	public void onGoToGooglePlay() {
		// Records the displayed message through GiftTipsUtils when the page sends the user to
		// Google Play.
		GiftTipsUtils.saveInstallMsg(mActivity, mMessage);
	}

	/**
	 * Receives the client's load events after this view has switched its own loading or error
	 * display.
	 */
	public interface IWebViewLoad {
		/**
		 * 监听数据成功加载完成
		 */
		void onPageFinished(WebView view, String url);

		/**
		 * 监听数据加载失败
		 */
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}
}
