/*
 * Holds the callback interface that MessageWebJsInterface uses to report page requests back to the
 * view hosting the WebView.
 */
package com.ixvotec.game.messagebox.ui.webview;

/**
 * WebView JavascriptInterface接口
 */
public class WebJsInterface {

	public interface JsCallBack {
		/**
		 * 显示webview (取消waitingview的展示)
		 */
		void showWebView();

		/**
		 * 关闭webview(关闭webviewActivity或者移除webview的视图)
		 */
		void closeWebView(int openFrom);

		/** 前往GooglePlay */
		public void onGoToGooglePlay();
	}
}
