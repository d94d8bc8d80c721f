/*
 * Robolectric tests of AppActivity, checked mostly through the native calls ShadowNativeUtil
 * records. They cover back-key gating, resume refresh, network changes, invite links, notification
 * taps, GL strings saved for reports and the ADLoadingTipsView overlay timers. start builds each
 * screen with setup, drains the main looper and keeps the controller, so the @After hook can
 * pause, stop and destroy every screen a test opened.
 */
package com.ixvotec.tile2.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.view.ADLoadingTipsView;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final List<ActivityController<AppActivity>> mStarted = new ArrayList<>();

    private AppActivity start(Intent intent) {
        // setup runs the screen through create, start and resume before the test sees it.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        mStarted.add(controller);
        // Start-up work posted to the main looper runs before the test asserts on it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<AppActivity> controller : mStarted) {
            // Tears each screen down in lifecycle order so no screen stays resumed into the next
            // test.
            controller.pause().stop().destroy();
        }
    }

    private static void pressBack(AppActivity activity) {
        // Only the key-up event is delivered, and the looper is drained so any engine call it
        // posts gets recorded.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backGoesToTheEngineOnlyAfterTheQuietWindow() {
        AppActivity activity = start(new Intent());
        // A press right after start falls inside the quiet window, so the engine sees nothing.
        pressBack(activity);
        assertTrue(ShadowNativeUtil.calls("backKeyClicked").isEmpty());

        // Moving the last activity-result time 1000 ms into the past is enough to leave the
        // window, so this press reaches the engine once.
        ShareHelper.getInstance().setCallOnActivityResultTime(System.currentTimeMillis() - 1000);
        pressBack(activity);
        assertEquals(1, ShadowNativeUtil.calls("backKeyClicked").size());
    }

    @Test
    public void resumeRefreshesMessagesAndFirstRunStoresTheScreenSize() {
        start(new Intent());
        // Resuming the screen asks the engine to refresh SDK messages exactly once.
        assertEquals(1, ShadowNativeUtil.calls("refreshSDKMessage").size());
        // The stored screen size must have the form WIDTHxHEIGHT in digits.
        assertTrue(SharePreferenceHelper.getString("key_screen_display_size", "").matches("\\d+x\\d+"));
    }

    @Test
    public void networkChangeReachesTheEngine() {
        start(new Intent());
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // First a connected Wi-Fi network, then no active network: each change is passed to the
        // receiver.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new ConnectionChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(null);
        new ConnectionChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        List<List<Object>> calls = ShadowNativeUtil.calls("notifyNetWorkChange");
        assertEquals(2, calls.size());
        // The two recorded calls must differ, so the engine can tell connected from disconnected.
        assertFalse(calls.get(0).equals(calls.get(1)));
    }

    @Test
    public void inviteLinkIsDecodedForTheEngine() throws Exception {
        // Builds the uuid the way an invite link carries it: DES/ECB/PKCS5 with the key spec from
        // these bytes, then Base64 with no line wrap, then URL encoding.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("tiles2iv".getBytes(StandardCharsets.UTF_8))));
        String uuid = Base64.encodeToString(cipher.doFinal("friend42".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("piano2://invite?uuid=" + Uri.encode(uuid))));
        // The screen reverses that encoding and hands "friend42" to the engine as the only
        // argument.
        assertEquals(Arrays.asList((Object) "friend42"), ShadowNativeUtil.calls("receiveFriendInviteUserId").get(0));

        // A uuid that does not decrypt, and a link with another scheme, both add no call, so the
        // count stays at 1.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("piano2://invite?uuid=garbage")));
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("other://invite?uuid=" + Uri.encode(uuid))));
        assertEquals(1, ShadowNativeUtil.calls("receiveFriendInviteUserId").size());
    }

    @Test
    public void notificationTapHandsTheMergedDataToTheEngine() throws Exception {
        // A notification tap carries the version, ids, action and style as extras, plus JSON in
        // notify_data.
        Intent intent = new Intent()
                .putExtra("notification", true)
                .putExtra("notification_version", "v2")
                .putExtra("notify_cloud_id", 7)
                .putExtra("notify_action", 3)
                .putExtra("notify_img_style", 1)
                .putExtra("notify_text_id", 9)
                .putExtra("notify_data", "{\"song\":12}");
        start(intent);
        // Argument 0 is notify_action; argument 1 is notify_data merged with notification_version
        // and notify_cloud_id.
        List<Object> call = ShadowNativeUtil.calls("doNotificationAction").get(0);
        assertEquals(3, call.get(0));
        JSONObject json = new JSONObject((String) call.get(1));
        assertEquals(12, json.getInt("song"));
        assertEquals("v2", json.getString("notification_version"));
        assertEquals(7, json.getInt("notify_cloud_id"));

        // A tap with only the flag and empty data must not reach the engine, so the count stays at
        // 1.
        start(new Intent().putExtra("notification", true).putExtra("notify_data", "{}"));
        assertEquals(1, ShadowNativeUtil.calls("doNotificationAction").size());
    }

    @Test
    public void rendererStringsAreKeptForTheReports() {
        AppActivity activity = start(new Intent());
        // glGetString returns "gl-" plus the constant it was asked for and every other method
        // returns null, so the stored string shows which constant ReportGL queried.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> "glGetString".equals(method.getName()) ? "gl-" + args[0] : null);
        activity.ReportGL(gl);
        assertEquals("gl-" + GL10.GL_RENDERER, SharePreferenceHelper.getString("key_gpu_gl_renderer", ""));
    }

    @Test
    public void loadingTipsOverlayKeepsToItsOwnTimer() {
        // Timeline: the first show (10 s) is removed at once; the second show starts at 5 s; at 11
        // s the overlay is still up, past the first show's 10 s, so that timer must not close it;
        // it is gone by 16 s, 11 s after the second show.
        ADLoadingTipsView.showMessageToast(10000, false, true);
        ADLoadingTipsView.removeMessageToast();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ADLoadingTipsView.showMessageToast(10000, false);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        // The overlay is not a Toast, so no toast may have been shown.
        assertEquals(null, ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(ADLoadingTipsView.hasLoadingTipsView());

        // the window manager refuses the overlay: nothing stays shown, and a later call shows it
        Context app = GameApp.mContext;
        // Every call on this WindowManager throws BadTokenException, as a refused overlay would.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("permission denied");
                });
        // Only the window-service lookup is swapped; everything else goes to the real context.
        GameApp.mContext = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        try {
            ADLoadingTipsView.showMessageToast(1000, false);
            // A refused add must leave no overlay recorded as shown.
            assertFalse(ADLoadingTipsView.hasLoadingTipsView());
        } finally {
            // Restored in finally so a failing assertion cannot leave the wrapper in place for
            // other tests.
            GameApp.mContext = app;
        }
        // The refused attempt left nothing behind that blocks a later show.
        ADLoadingTipsView.showMessageToast(1000, false);
        assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        ADLoadingTipsView.removeMessageToast();
    }
}
