/*
 * Tests that a cloud config, served by LocalServer from a temporary folder and fetched by
 * PullCloudConfig, is stored through SharePreferenceHelper and answered by NativeUtil's lookups,
 * and that the effects differ with the process role. setUp writes cfg.json, starts the server and
 * points the "cloudconfig.url" property at it; tearDown clears the property and stops the server.
 * In the UI role the stored keys must be there at once, but the engine hears cloudUpdateNotify
 * only when AppActivity is built. In the service role, set through RuntimeCheck's static flags by
 * reflection, due notifications show, the ad key is stored and the pay key is not.
 */
package com.ixvotec.cloud;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ijinshan.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.standin.LocalServer;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a pulled cloud config reaches CloudUpdateReceiver's work in each role and NativeUtil's lookups. */
@RunWith(RobolectricTestRunner.class)
public class CloudUpdateTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so cfg.json never outlives its
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the engine calls so the cloudUpdateNotify checks count only this test's calls.
        ShadowNativeUtil.reset();
        // The receiver is a process-wide singleton; register it with this test's application.
        if (shadowOf(app).getReceiversForIntent(new Intent("com.ixvotec.activesdk.cloud_cfg.update")).isEmpty()) {
            setStatic(CloudUpdateReceiver.class, "sInstance", null);
            CloudUpdateReceiver.getInstance(app);
        }
        // The values here are the ones the tests check: pay open false, control_ads "tt,gdt",
        // control type 3 and tips ["a","b"].
        Files.write(new File(tmp.getRoot(), "cfg.json").toPath(), ("{\"version\":\"7\",\"sections\":{"
                + "\"section_common\":{\"cloud_key_pay_open\":false},"
                + "\"section_ad_new_cn\":{\"control_ads\":\"tt,gdt\"},"
                + "\"section_probability\":{\"cloud_control_type\":3}},"
                + "\"data\":{\"tips\":[\"a\",\"b\"]}}").getBytes("UTF-8"));
        server = new LocalServer(tmp.getRoot());
        server.start();
        System.setProperty("cloudconfig.url", server.url("cfg.json"));
    }

    @After
    public void tearDown() {
        System.clearProperty("cloudconfig.url");
        server.stop();
    }

    @Test
    public void uiProcessStoresKeysAndTellsEngineOnResume() throws Exception {
        // The pull finishes on other threads, so waitFor polls until the ad key has been stored.
        PullCloudConfig.getInstance().pull();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "tt,gdt".equals(SharePreferenceHelper.getString("key_ad_new_cn", ""));
            }
        });
        ShadowLooper.idleMainLooper();
        // The default is true, so false proves that cloud_key_pay_open was copied into
        // key_pay_open.
        assertFalse(SharePreferenceHelper.getBoolean("key_pay_open", true));
        assertEquals(3, NativeUtil.getCloudControlType());
        // Index 1 of the "tips" array is "b".
        assertEquals("b", NativeUtil.getDatas(2, "tips")[1]);
        // A key missing from the section returns the given default, 5.
        assertEquals(5, NativeUtil.getIntValue(2, "section_common", "absent", 5));
        // Nothing reaches the engine while no game screen exists.
        assertTrue(ShadowNativeUtil.calls("cloudUpdateNotify").isEmpty());

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Building the game screen and idling delivers exactly one notify.
        assertEquals(1, ShadowNativeUtil.calls("cloudUpdateNotify").size());
        game.pause().stop().destroy();
    }

    @Test
    public void serviceProcessShowsDueNotifications() throws Exception {
        // These flags make RuntimeCheck report a service process; sInited set to true keeps it
        // from detecting the role again and overwriting them.
        setStatic(RuntimeCheck.class, "sIsUiProcess", false);
        setStatic(RuntimeCheck.class, "sIsServerProc", true);
        setStatic(RuntimeCheck.class, "sInited", true);
        try {
            // Notification 4 is scheduled before the pull, and the pull must then show it.
            NativeUtil.scheduleNotification(4, "Come back", "Songs wait", "m4", "", 0);
            PullCloudConfig.getInstance().pull();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !ShadowNativeUtil.calls("onNotificationShow").isEmpty();
                }
            });
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification extras keep the title under "android.title".
            assertEquals("Come back", shadowOf(nm).getNotification(4).extras.getString("android.title"));
            assertEquals("tt,gdt", SharePreferenceHelper.getString("key_ad_new_cn", ""));
            // Still the default true, so in the service role the pay key is not stored.
            assertTrue(SharePreferenceHelper.getBoolean("key_pay_open", true));
            // The engine hears the id of the notification shown, 4.
            assertEquals(4, ShadowNativeUtil.calls("onNotificationShow").get(0).get(0));
            assertTrue(ShadowNativeUtil.calls("cloudUpdateNotify").isEmpty());
        } finally {
            // Restored in finally so that later tests run in the UI role even if an assertion
            // failed.
            setStatic(RuntimeCheck.class, "sIsServerProc", false);
            setStatic(RuntimeCheck.class, "sIsUiProcess", true);
            // the next RuntimeCheck.init detects the process again
            setStatic(RuntimeCheck.class, "sInited", false);
        }
    }

    /**
     * Runs up to 250 rounds of a main-looper idle and a 20 ms sleep, about 5 s, then asserts once
     * more, so a condition still false fails here.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Writes a private static field; the target is null because the field is static.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
