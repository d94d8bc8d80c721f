/*
 * Tests the pay agent holder and the NativeUtil entry points the engine calls, mostly with a
 * Robolectric AppActivity running. agents() reads the holder's private slot array by reflection,
 * so a test can put a Recorder in a slot and see which lifecycle and exit calls reach it. After
 * each test restoreAgents re-runs init on the shared holder. Engine callbacks are checked through
 * the calls ShadowNativeUtil records, and the main looper is idled before each such check.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pay agents, price list, purchases and exit, as the engine and the game screen reach them. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** An agent that notes each call the holder forwards to it. */
    private static class Recorder extends PayAgent {
        /**
         * The forwarded calls in the order they arrived, compared as a whole list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The last Activity handed over, so a test can check that the holder passed the current
         * game screen.
         */
        Activity activity;

        private void note(String event, Activity act) {
            events.add(event);
            activity = act;
        }

        @Override public void onCreate(Activity act) { note("create", act); }
        @Override public void onStart(Activity act) { note("start", act); }
        @Override public void onResume(Activity act) { note("resume", act); }
        @Override public void onRestart(Activity act) { note("restart", act); }
        @Override public void onPause(Activity act) { note("pause", act); }
        @Override public void onStop(Activity act) { note("stop", act); }
        @Override public void onDestroy(Activity act) { note("destroy", act); }
        /**
         * newIntent carries no Activity, so it leaves the recorded activity unchanged.
         */
        @Override public void onNewIntent(Intent intent) { events.add("newIntent"); }
        @Override public void exitGame(Activity act) { note("exitGame", act); }
        @Override public void exitBaidu(Activity act) { note("exitBaidu", act); }
    }

    /** The holder's agent slots: SMS, third party, WeChat. */
    private static PayAgent[] agents() throws Exception {
        // The field is declared on AbsPayAgentHolder, so the lookup must use that class rather
        // than PayAgentHolder.
        Field f = AbsPayAgentHolder.class.getDeclaredField("agents");
        f.setAccessible(true);
        // createInstance returns the same holder on every call (asserted in
        // gameScreenLifecycleReachesAgents), so writing into this array changes what the holder
        // forwards to.
        return (PayAgent[]) f.get(PayAgentHolder.createInstance());
    }

    @After
    public void restoreAgents() throws Exception {
        // Runs after every test on the shared holder; the tests rely on it to replace any Recorder
        // they put in a slot.
        PayAgentHolder.createInstance().init();
    }

    @Test
    public void gameScreenLifecycleReachesAgents() throws Exception {
        assertSame(PayAgentHolder.createInstance(), PayAgentHolder.createInstance());
        // Slot 2 holds WechatPay, the slot exitReachesAgents replaces.
        assertSame(WechatPay.getInstance(), agents()[2]);
        Recorder rec = new Recorder();
        // Slot 0 is replaced before the screen is built, so even onCreate reaches the Recorder.
        agents()[0] = rec;

        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        // restart is followed by start and resume in the Android lifecycle, which is why "start"
        // and "resume" each appear twice in the expected list.
        screen.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();

        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "newIntent", "pause", "stop", "destroy"), rec.events);
        assertSame(screen.get(), rec.activity);
        // WechatPay.onCreate loaded the product list from the asset
        assertEquals("uc_diamond_004", ProductInfoGenerator.getRawProductId("diamond_004"));
    }

    @Test
    public void priceListReachesEngineSortedAndLookupsAnswer() throws Exception {
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();

        // Action 0 asks for the price list; its answer reaches the engine only after the looper is
        // idled.
        NativeUtil.doAction(0, "", "", "");
        ShadowLooper.idleMainLooper();

        List<List<Object>> calls = ShadowNativeUtil.calls("getPriceCallback");
        // Exactly one price callback, carrying the list as a JSON string in its first argument.
        assertEquals(1, calls.size());
        JSONArray list = new JSONArray((String) calls.get(0).get(0));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("productId"));
        }
        // the event pack is kept apart from the price list
        assertEquals(Arrays.asList("diamond_004", "diamond_005", "diamond_006", "diamond_007"), ids);
        // Index 3 is diamond_007 once the list is sorted, and its raw id carries the uc_ prefix.
        assertEquals("uc_diamond_007", list.getJSONObject(3).getString("rawProductId"));
        assertEquals("uc_activity_005", ProductInfoGenerator.getRawProductId("activity_005"));
        assertEquals("activity_005", ProductInfoGenerator.getProductInfo("activity_005").getProductId());
        // An unknown product gives null from both lookups, not an exception.
        assertNull(ProductInfoGenerator.getRawProductId("diamond_999"));
        assertNull(ProductInfoGenerator.getProductInfo("diamond_999"));
        screen.pause().stop().destroy();
    }

    @Test
    public void purchaseIsRefusedAndEngineHearsIt() {
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        // Of the three channels, only WeChat pay is reported as supported.
        assertTrue(NativeUtil.isSupportWechatPay());
        assertFalse(NativeUtil.isSupportThirdPartyPay());
        assertFalse(NativeUtil.isSupportMobilePay());

        // Action 3 buys diamond_004; the test expects a refusal toast and a payCallback with
        // status 4.
        NativeUtil.doAction(3, "diamond_004", "", "");
        ShadowLooper.idleMainLooper();

        assertEquals("当前活动暂未开启，请静候佳音", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(Collections.<Object>singletonList(4)),
                ShadowNativeUtil.calls("payCallback"));
        screen.pause().stop().destroy();
    }

    @Test
    public void completedPurchaseReachesEngineAsSuccess() {
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        // the engine's purchase hands the agent the callback that WeChat's answer comes back to
        NativeUtil.doAction(3, "diamond_004", "", "");
        ShadowLooper.idleMainLooper();
        // Clears the calls from the purchase, so only the answer that follows is counted.
        ShadowNativeUtil.reset();

        // Success is reported to the engine as payCallback status 0.
        WechatPay.getInstance().callbackSuccess();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList(Collections.<Object>singletonList(0)),
                ShadowNativeUtil.calls("payCallback"));
        screen.pause().stop().destroy();
    }

    @Test
    public void payOpenAndOrderIdFollowTheirSources() {
        // With nothing stored, pay is open and the purchase channel is 3; once key_pay_open is
        // false the channel drops to 0.
        assertTrue(NativeUtil.isPayOpen());
        assertEquals(3, NativeUtil.getPurchaseChannelType());
        SharePreferenceHelper.setBoolean("key_pay_open", false);
        assertFalse(NativeUtil.isPayOpen());
        assertEquals(0, NativeUtil.getPurchaseChannelType());

        // saveOrderId and getOrderId share the same stored value.
        PublicMethodUtil.getInst().getiPublicMethod().saveOrderId("wx-1");
        assertEquals("wx-1", NativeUtil.getOrderId());
        // Replaces the stored order id and forwards it to the engine with a trailing 0, after the
        // looper runs.
        NativeUtil.onSendOrderInfo("wx-2", "diamond_005");
        ShadowLooper.idleMainLooper();
        assertEquals("wx-2", NativeUtil.getOrderId());
        assertEquals(Collections.singletonList(Arrays.<Object>asList("wx-2", "diamond_005", 0)),
                ShadowNativeUtil.calls("sendOrderInfo"));
    }

    @Test
    public void exitReachesAgents() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Kept so the test can check that every exit call gets this same screen.
        AppActivity screen = game.get();
        Recorder rec = new Recorder();
        // stands in for WechatPay, whose exit ends every process of the app (here: the test JVM)
        agents()[2] = rec;

        // onGameExit and CMBillingGameExit both reach exitGame, and exitBaidu reaches exitBaidu;
        // hence two exitGame entries before exitBaidu.
        NativeUtil.onGameExit();
        NativeUtil.CMBillingGameExit();
        NativeUtil.exitBaidu();

        assertEquals(Arrays.asList("exitGame", "exitGame", "exitBaidu"), rec.events);
        assertSame(screen, rec.activity);
        game.pause().stop().destroy();
    }
}
