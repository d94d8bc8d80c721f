package com.ixvotec.webview.callback;

/**
 * What the page's JavaScript bridge asks of the screen that hosts it. The callback names are the page's
 * JavaScript functions, called back later with the answer.
 */
public interface JsActivityCallBack {
    void pressBackCallback(String callback);

    void loginCallBack(String callback);

    void shareCallBack(String callback);

    void getUnlockStateCallback(String callback);

    void unlockCallback(String callback);

    /** The page is ready: show it and drop the waiting view. */
    void showWebView();

    void closeWebView(int reason);

    /** Calls the page's function with the argument (none when null); may be called off the UI thread. */
    void callback(String name, String arg);
}
