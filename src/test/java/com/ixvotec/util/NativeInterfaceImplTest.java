/*
 * Drives NativeUtil's static entry points under Robolectric and checks what each one answers or
 * changes. Cloud lookups read a cloudconfig.json the test writes into the app's files dir, and
 * preferences, locale, string resources and phone config versions are read back directly. Calls
 * meant for the engine are checked through ShadowNativeUtil.calls(name), which gives the argument
 * list of each recorded native call. Several tests run ShadowLooper.idleMainLooper before
 * checking, because the forwarded work is posted to the main looper rather than run at once.
 */
package com.ixvotec.util;

import android.content.Context;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The engine's requests through NativeUtil, answered by the program. */
@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceImplTest {

    @Test
    public void cloudValuesComeFromTheLoadedConfigElseTheDefaults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The CloudConfig stub reads this exact name under getFilesDir, so the file must be
        // written before reloadData.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write(("{\"version\":\"5\",\"sections\":{\"section_probability\":{\"cloud_control_type\":3,"
                    + "\"name\":\"x\",\"on\":true,\"rate\":0.5}},\"data\":{\"list\":[\"a\",\"b\"]}}").getBytes("UTF-8"));
        }
        // CloudConfig keeps whatever it loaded last, so without this reload every lookup below
        // would answer from the earlier, possibly empty, data.
        CloudConfig.getInstance().reloadData();
        // 3 is the cloud_control_type stored in section_probability above.
        assertEquals(3, NativeUtil.getCloudControlType());
        // The leading 2 is passed unchanged to every lookup in this test.
        assertEquals("x", NativeUtil.getStringValue(2, "section_probability", "name", "d"));
        assertTrue(NativeUtil.getBooleanValue(2, "section_probability", "on", false));
        assertEquals(0.5, NativeUtil.getDoubleValue(2, "section_probability", "rate", 0), 0);
        // A key missing from a section that exists gives the caller's default, here 7.
        assertEquals(7, NativeUtil.getIntValue(2, "section_probability", "absent", 7));
        // A whole section that is missing also gives the default, here 9L.
        assertEquals(9L, NativeUtil.getLongValue(2, "section_other", "absent", 9L));
        // getDatas turns the JSON array under data.list into a String[] in its original order.
        assertArrayEquals(new String[]{"a", "b"}, NativeUtil.getDatas(2, "list"));
    }

    @Test
    public void preferencesAndLanguageAreKept() {
        // setUserEnableMix returns the value it was given, 1 here, and getUserEnableMix reads the
        // same value back.
        assertEquals(1, NativeUtil.setUserEnableMix(1));
        assertEquals(1, NativeUtil.getUserEnableMix());
        // NativeUtil writes through SharePreferenceHelper, so the value is visible there under the
        // same key.
        NativeUtil.setSharedPreferenceInt("key_count", 4);
        assertEquals(4, SharePreferenceHelper.getInt("key_count", 0));
        // setLanguage does two things: it stores the language, which replaces the "zh" default,
        // and it switches the locale of the app's resource configuration.
        NativeUtil.setLanguage("fr", "FR");
        assertEquals("fr", SharePreferenceHelper.getString("key_language_selected", "zh"));
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0)
                .getLanguage());
        // getStringByTid looks a string resource up by its name.
        assertEquals("Tile Game", NativeUtil.getStringByTid("app_name"));
        // An unknown resource name gives an empty string, not an exception.
        assertEquals("", NativeUtil.getStringByTid("no_such_text"));
    }

    @Test
    public void phoneConfigComesFromTheCloudCopyElseTheAsset() throws Exception {
        // No phonecfg.json exists yet, so the version comes from the asset copy, 1 here; an empty
        // name asks for the top-level "ver".
        assertEquals(1, NativeUtil.getPhoneCfgVer(""));
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "phonecfg.json"))) {
            // The top level gets ver 3 and the audio section gets its own ver 2.
            out.write("{\"ver\":3,\"audio\":{\"ver\":2}}".getBytes("UTF-8"));
        }
        // Nothing reloads between the write and this call, so getPhoneCfgVer itself is expected to
        // prefer the copy in the files dir.
        assertEquals(3, NativeUtil.getPhoneCfgVer(""));
        assertEquals(2, NativeUtil.getPhoneCfgVer("audio"));
        // A section with no entry gives 0.
        assertEquals(0, NativeUtil.getPhoneCfgVer("video"));
    }

    @Test
    public void engineScenesReachTheSceneListeners() {
        NativeUtil.notifyUIChange(4);
        boolean heard = false;
        // Other messages may share this tag, so any matching item is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainSceneListener")) {
            heard |= item.msg.equals("scene 4");
        }
        assertTrue(heard);
    }

    @Test
    public void glThreadForwardersReachTheSameNamedNatives() {
        NativeUtil.loginCallbackOnGLThread(1, 0, "token");
        NativeUtil.notifyAttentionWechatPulicOnGLThread();
        // The OnGLThread forwarders post their work instead of calling the natives at once.
        assertTrue(ShadowNativeUtil.calls("loginCallback").isEmpty());
        // Running the main looper is what delivers the posted calls in this setup.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList((Object) 1, 0, "token"), ShadowNativeUtil.calls("loginCallback").get(0));
        // The forwarder and the native have different names; the native gets exactly one call.
        assertEquals(1, ShadowNativeUtil.calls("notifyAttentionWechatPublicSuccess").size());
    }

    @Test
    public void battleJumpWaitsForTheGameScreenAndGameServiceSignInReachesTheWebPages() {
        NativeUtil.stGotoBattleNotifyMsg(5, 0);
        ShadowLooper.idleMainLooper();
        // Running the looper once is not enough: the battle jump is held back until the game
        // screen is ready.
        assertTrue(ShadowNativeUtil.calls("pushGotoBattleNotify").isEmpty());
        // Only after this call, and another looper pass, does pushGotoBattleNotify receive 5; the
        // second argument, 0, is not forwarded.
        CNodeHandler.execute();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList((Object) 5), ShadowNativeUtil.calls("pushGotoBattleNotify").get(0));

        // Signing in to the game service sets the flag that WebConfigManager keeps for the web
        // pages.
        NativeUtil.loginGameCenterSuccess(1, true);
        assertTrue(com.ixvotec.webview.ipc.data.WebConfigManager.getInstanse(RuntimeEnvironment.getApplication())
                .getLoginGameService());
        // playGamesOver clears the same flag.
        NativeUtil.playGamesOver();
        assertFalse(com.ixvotec.webview.ipc.data.WebConfigManager.getInstanse(RuntimeEnvironment.getApplication())
                .getLoginGameService());
    }
}
