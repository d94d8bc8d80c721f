package com.ixvotec.webview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.webview.callback.JsActivityCallBack;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import org.json.JSONObject;

/**
 * The web screen's content: a JavaScript-enabled WebView with the game's bridge ({@link WebJsInterface},
 * named {@value #JS_NAME} in the page), covered by a loading view until the page says it is ready. It
 * keeps the page's callback names and calls them with the game's answers.
 */
public class WebViewLayout extends FrameLayout implements JsActivityCallBack {
    static final String JS_NAME = "cm_web_app";

    private final Activity mActivity;
    private WebView mWebView;
    private TextView mLoadingView;

    private String mBackCallback;
    private String mLoginCallback;
    private String mShareCallback;
    private String mUnlockStateCallback;
    private String mUnlockCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewLayout(Activity activity, String url, int type, boolean showLoading) {
        super(activity);
        mActivity = activity;
        setBackgroundColor(Color.WHITE);

        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new WebJsInterface(activity, this), JS_NAME);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingView = new TextView(activity);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.setBackgroundColor(Color.WHITE);
        mLoadingView.setText(WebConfigManager.getInstanse(GameApp.mContext).getStringValue("sharepic_loading", ""));
        mLoadingView.setVisibility(showLoading ? VISIBLE : GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** Null once cleared. */
    public WebView getWebView() {
        return mWebView;
    }

    public void clearWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeJavascriptInterface(JS_NAME);
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Back goes to the page's registered back function, else back in the page's history; false when
     * neither is there and the screen may close.
     */
    public boolean onReturnKeyPressed() {
        if (mWebView == null) {
            return false;
        }
        if (!TextUtils.isEmpty(mBackCallback)) {
            callJs(mBackCallback, null);
            return true;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(GONE);
    }

    public void callbackLoginMethon(String status) {
        callJs(mLoginCallback, status);
    }

    public void callbackShareMethon(String status) {
        callJs(mShareCallback, status);
    }

    /** Answers the page's pending song-state and song-unlock requests, each once. */
    public void callbackGetUnLockStateMethon(String states) {
        callJs(mUnlockStateCallback, states);
        callJs(mUnlockCallback, states);
        mUnlockStateCallback = null;
        mUnlockCallback = null;
    }

    @Override
    public void pressBackCallback(String callback) {
        mBackCallback = callback;
    }

    @Override
    public void loginCallBack(String callback) {
        mLoginCallback = callback;
    }

    @Override
    public void shareCallBack(String callback) {
        mShareCallback = callback;
    }

    @Override
    public void getUnlockStateCallback(String callback) {
        mUnlockStateCallback = callback;
    }

    @Override
    public void unlockCallback(String callback) {
        mUnlockCallback = callback;
    }

    @Override
    public void showWebView() {
        if (mWebView != null) {
            mWebView.setVisibility(VISIBLE);
        }
        hideLoadingView();
    }

    @Override
    public void closeWebView(int reason) {
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void callback(final String name, final String arg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJs(name, arg);
            }
        });
    }

    /** Calls the page's function name(arg), arg passed as a JavaScript string; nothing when no name. */
    private void callJs(String name, String arg) {
        if (mWebView == null || TextUtils.isEmpty(name)) {
            return;
        }
        mWebView.loadUrl("javascript:" + name + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")");
    }
}
