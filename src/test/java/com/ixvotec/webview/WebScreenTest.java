/*
 * Opens WebViewActivity the way engine calls through NativeUtil do, then checks the loaded URL,
 * the window's fullscreen flag, the values the page reads through the bridge, NativeUtil.isLeaveH5
 * over the screen's life, and the back key. It also holds the helpers WebBridgeTest imports:
 * openStarted takes the intent the last engine call started, bridge fetches the page's interface
 * object, and lastJs reads the last URL the WebView loaded. Each test destroys its screen at the
 * end.
 */
package com.ixvotec.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ui.WebViewActivity;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The web screen as the engine opens it: the page, the values it reads, the back key. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    /** Opens the screen the last engine call asked for. */
    static ActivityController<WebViewActivity> openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes the next recorded start intent off the queue, so a test must call it
        // once for each screen the engine starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent hands its extras to the activity, and setup runs it up
        // to resumed.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    static WebJsInterface bridge(WebViewActivity activity) {
        // The page reaches the bridge by this registered name, cm_web_app.
        return (WebJsInterface) shadowOf(activity.getLayout().getWebView()).getJavascriptInterface("cm_web_app");
    }

    static String lastJs(WebViewActivity activity) {
        // loadUrl carries both page addresses and "javascript:" calls, so this returns whichever
        // came last.
        return shadowOf(activity.getLayout().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void engineOpensPageThatReadsGameCounts() throws Exception {
        // The native answers feed queryMoney below: coins as "m", HP as "l" and diamonds as "d".
        ShadowNativeUtil.setAnswer("getDiamond", 7);
        ShadowNativeUtil.setAnswer("getCurCoin", 50);
        ShadowNativeUtil.setAnswer("getCurHP", 3);
        // Before any web screen is open, isLeaveH5 is true.
        assertTrue(NativeUtil.isLeaveH5());
        NativeUtil.startWebView("http://127.0.0.1:8080/act.html");
        ActivityController<WebViewActivity> screen = openStarted();
        WebViewActivity activity = screen.get();

        assertEquals("http://127.0.0.1:8080/act.html", lastJs(activity));
        // A page opened by URL does not set FLAG_FORCE_NOT_FULLSCREEN.
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        JSONObject money = new JSONObject(bridge(activity).queryMoney());
        assertEquals(50, money.getInt("m"));
        assertEquals(3, money.getInt("l"));
        assertEquals(7, money.getInt("d"));
        // isLeaveH5 is false while the screen is open and becomes true again once it is destroyed.
        assertFalse(NativeUtil.isLeaveH5());

        screen.pause().stop().destroy();
        assertTrue(NativeUtil.isLeaveH5());
    }

    @Test
    public void feedbackPageKeepsStatusBarAndReadsDeviceFacts() throws Exception {
        NativeUtil.showFeedbackH5();
        ActivityController<WebViewActivity> screen = openStarted();
        WebViewActivity activity = screen.get();

        // The feedback page comes from the bundled assets and is chosen by the page query
        // parameter.
        assertTrue(lastJs(activity).startsWith("file:///android_asset/web/index.html?page=feedback"));
        // The feedback screen sets FLAG_FORCE_NOT_FULLSCREEN, so the status bar stays visible.
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The device info the page reads carries the app's package name under "pkg".
        assertEquals("com.ixvotec.tiles2", new JSONObject(bridge(activity).getFeedbackDeviceinfo()).getString("pkg"));
        screen.pause().stop().destroy();
    }

    @Test
    public void backGoesToPageCallbackThenHistoryThenCloses() {
        NativeUtil.openMainPage("gift");
        ActivityController<WebViewActivity> screen = openStarted();
        WebViewActivity activity = screen.get();
        WebJsInterface bridge = bridge(activity);

        // Registering is posted, so the looper has to run before back is pressed.
        bridge.registerReturnKeyCallback("onBack");
        ShadowLooper.idleMainLooper();
        // Back tries three things in order: the page's registered callback, then the WebView
        // history, then closing the screen.
        activity.onBackPressed();
        assertEquals("javascript:onBack()", lastJs(activity));
        assertFalse(activity.isFinishing());

        // An empty name removes the page callback, so back falls through to the history.
        bridge.registerReturnKeyCallback("");
        ShadowLooper.idleMainLooper();
        shadowOf(activity.getLayout().getWebView()).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.getLayout().getWebView()).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.getLayout().getWebView()).setCanGoBack(false);
        // With no callback and no history left, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void closeLoadingOutsideTheWebScreenDoesNothing() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge is built here on a plain Activity, and closeLoading leaves that activity
        // running.
        new WebJsInterface(other).closeLoading();
        ShadowLooper.idleMainLooper();
        assertFalse(other.isFinishing());
    }
}
