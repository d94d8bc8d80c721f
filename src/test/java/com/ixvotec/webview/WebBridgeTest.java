/*
 * Drives WebJsInterface, the object the page reaches as "cm_web_app", with the game's AppActivity
 * built and then paused behind the WebViewActivity that NativeUtil.startWebView opens. setUp has
 * to run in order: the game is built, its posted start-up work is run, it is paused, and only then
 * does the engine call queue the web-screen intent that openStarted consumes. Bridge calls post
 * their work, so each test idles the main looper before reading the last JS URL or the recorded
 * native calls.
 */
package com.ixvotec.webview;

import static com.ixvotec.webview.WebScreenTest.bridge;
import static com.ixvotec.webview.WebScreenTest.lastJs;
import static com.ixvotec.webview.WebScreenTest.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ui.WebViewActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The page's bridge, with the game screen behind the web screen as the player has it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Kept so a test can bring the player back to the game and tearDown can stop it.
     */
    private ActivityController<AppActivity> mGame;
    private ActivityController<WebViewActivity> mWebScreen;
    private WebViewActivity mWeb;
    private WebJsInterface mBridge;

    /**
     * setUp builds the game screen first, so the web screen opens on top of it.
     */
    @Before
    public void setUp() {
        mGame = Robolectric.buildActivity(AppActivity.class).setup();
        // Lets work that the game screen posted during start-up run before it goes to the
        // background.
        ShadowLooper.idleMainLooper();
        // A paused game stands for the player being in the web screen, and the prize test depends
        // on that.
        mGame.pause();
        NativeUtil.startWebView();
        mWebScreen = openStarted();
        mWeb = mWebScreen.get();
        mBridge = bridge(mWeb);
    }

    @After
    public void tearDown() {
        // a web screen left alive would stay in WebViewActivity.sWebViewActivity for later tests
        mWebScreen.pause().stop().destroy();
        mGame.stop().destroy();
    }

    @Test
    public void prizeReachesEngineWhenPlayerIsBackInGame() {
        mBridge.sendPrize("{\"type\":3,\"num\":30}");
        ShadowLooper.idleMainLooper();
        // While the game is paused, the prize is held back even after the looper has run.
        assertTrue(ShadowNativeUtil.calls("halloweenCallback").isEmpty());

        // Resuming the game releases the held prize on the next looper pass, with type as the
        // first argument and num as the second.
        mGame.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ShadowNativeUtil.calls("halloweenCallback").get(0).get(0));
        assertEquals(30, ShadowNativeUtil.calls("halloweenCallback").get(0).get(1));
    }

    @Test
    public void pageUnlocksSongsAndHearsTheirState() throws Exception {
        // The native's unlock query answers false, so the unlock state is decided on the Java
        // side.
        ShadowNativeUtil.setAnswer("isUnlockMusicByMid", false);
        // The list "12, 13" has a space after the comma, and both ids are still unlocked.
        mBridge.unlockSong("12, 13", "onUnlock");
        ShadowLooper.idleMainLooper();

        assertTrue(NativeUtil.isSongUnlocked(12));
        assertFalse(NativeUtil.isSongUnlocked(14));
        String js = lastJs(mWeb);
        assertTrue(js, js.startsWith("javascript:onUnlock(\""));
        // Removes "javascript:onUnlock(" and the closing ")" so that only the string literal
        // passed to the page remains.
        String arg = js.substring("javascript:onUnlock(".length(), js.length() - 1);
        // The page gets a JSON string that holds a JSON object, so nextValue first unquotes it and
        // the result is then parsed again; 1 marks an unlocked song.
        JSONObject states = new JSONObject(new JSONTokener(arg).nextValue().toString());
        assertEquals(1, states.getInt("12"));
        assertEquals(1, states.getInt("13"));

        mBridge.isSongUnlock("14", "onState");
        ShadowLooper.idleMainLooper();
        // The exact text, with escaped quotes, that the page receives for a locked song (state 0).
        assertEquals("javascript:onState(\"{\\\"14\\\":0}\")", lastJs(mWeb));
        // The native lookup is made only once across both bridge calls.
        assertEquals(1, ShadowNativeUtil.calls("isUnlockMusicByMid").size());
    }

    @Test
    public void loginStateFromEngineReachesRegisteredCallback() {
        mBridge.registerLoginCallback("onLogin");
        // The registration is posted, so it has to run before the engine sends a status.
        ShadowLooper.idleMainLooper();
        NativeUtil.sendWebLoginstatus("1");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onLogin(\"1\")", lastJs(mWeb));
    }

    @Test
    public void bestScoreComesFromEngineLevelRecords() {
        // level_record lives in the engine's own preference file as a JSON array of {mid, score}
        // entries.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(Cocos2dxHelper.getSharedPreferenceName(), Context.MODE_PRIVATE).edit()
                .putString("level_record", "[{\"mid\":5,\"score\":880},{\"mid\":6,\"score\":12}]").commit();
        // The score comes back as a string, "880" for mid 5.
        assertEquals("880", mBridge.getBestScore(5));
        // A mid that is not in the list, and mid 0 as well, both give "0".
        assertEquals("0", mBridge.getBestScore(9));
        assertEquals("0", mBridge.getBestScore(0));
    }

    @Test
    public void soundInitWithNothingToLoadStillCallsPageBack() {
        // With an empty sound list there is nothing to load, yet the callback is still called,
        // without arguments.
        mBridge.initGameSound("", "onSounds");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onSounds()", lastJs(mWeb));
        // Playing a sound that was never loaded returns false.
        assertFalse(mBridge.playSound("g", "none", 1f, 0));
    }
}
