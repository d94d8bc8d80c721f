/*
 * Robolectric tests call NativeUtil's ad entry points on a real AppActivity and check what reaches
 * the engine through the calls ShadowNativeUtil records; status updates arrive as
 * "adStatusCallback" rows holding a status and two numbers. gameScreen sets the fill property
 * before it builds the activity, and tests that pass false expect no ad to be showable. setUp
 * clears the recorded calls and ToutiaoVideoAd's isLoaded flag. tearDown destroys the activity and
 * clears the property and GameApp.isQuickLoad, so no test sees state left by another.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.view.KeyEvent;

import com.ixvotec.ad.unityAd.AdActivity;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; it stays null in
     * tests that never build the game screen.
     */
    private ActivityController<AppActivity> mGame;

    /**
     * The property is set before the activity is built, and the main looper is idled afterwards,
     * so work the activity posts during setup has run before the test goes on.
     */
    private AppActivity gameScreen(boolean fill) {
        System.setProperty("standin.ad.fill", String.valueOf(fill));
        mGame = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return mGame.get();
    }

    /**
     * Idles first so status updates posted to the main looper are recorded before they are read;
     * each row is one call's argument list, in call order.
     */
    private static List<List<Object>> adStatus() {
        ShadowLooper.idleMainLooper();
        return ShadowNativeUtil.calls("adStatusCallback");
    }

    @Before
    public void setUp() {
        // Starts the recorded calls afresh so counts and rows cover only this test.
        ShadowNativeUtil.reset();
        // The video ad is a singleton, so a load left over from an earlier test could otherwise
        // make canAdShow true here.
        ToutiaoVideoAd.getInstance().isLoaded = false;
    }

    @After
    public void tearDown() {
        if (mGame != null) {
            mGame.pause().stop().destroy();
        }
        System.clearProperty("standin.ad.fill");
        GameApp.isQuickLoad = false;
    }

    @Test
    public void completedVideoReachesEngine() {
        gameScreen(true);
        assertTrue(NativeUtil.canAdShow(1, 7, 3, true));
        NativeUtil.showAd(1, 7, 3);
        ShadowLooper.shadowMainLooper().runOneTask(); // the show, not yet the reload's answer
        // After only the show task the ad is used up, so nothing can show until the reload's
        // answer has run.
        assertFalse(NativeUtil.canAdShow(1, 7, 3, true));
        // Both rows carry the two numbers given to showAd, 7 and 3; adStatus idles the looper,
        // which also runs the reload's answer.
        assertEquals(Arrays.asList(Arrays.<Object>asList(NativeUtil.AD_SHOW, 7, 3),
                Arrays.<Object>asList(NativeUtil.AD_COMPLETED, 7, 3)), adStatus());
        // This is true again only because adStatus let the reload finish.
        assertTrue(NativeUtil.canAdShow(1, 7, 3, true));
    }

    @Test
    public void noAdToShowSaysCannotShow() {
        gameScreen(false);
        // The business call and the plain showAd both end in AD_CANNOT_SHOW with 4 and 2; their
        // first arguments, 1 and 2, do not appear in the rows.
        assertFalse(NativeUtil.canBusinessAdShow(1, 4, 2, true));
        NativeUtil.showBusinessAd(1, 4, 2);
        NativeUtil.showAd(2, 4, 2);
        assertEquals(Arrays.asList(Arrays.<Object>asList(NativeUtil.AD_CANNOT_SHOW, 4, 2),
                Arrays.<Object>asList(NativeUtil.AD_CANNOT_SHOW, 4, 2)), adStatus());
    }

    @Test
    public void backGoesToEngineWhenNoAdTakesIt() {
        AppActivity act = gameScreen(true);
        ShareHelper.getInstance().setCallOnActivityResultTime(0); // the game screen came back long ago
        // onKeyUp returns true, so the key counts as handled; after the idle the engine must have
        // received exactly one backKeyClicked.
        assertTrue(act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowNativeUtil.calls("backKeyClicked").size());
    }

    @Test
    public void quickLoadSetsUpAdsOnceWhenAsked() {
        // The application is obtained before isQuickLoad is set to true.
        RuntimeEnvironment.getApplication();
        GameApp.isQuickLoad = true;
        gameScreen(true);
        assertTrue(NativeUtil.getIsQuickLoad());
        // In quick-load mode no ad can show before initAdsAndSoOn has run.
        assertFalse(NativeUtil.canAdShow(1, 1, 1, true));
        NativeUtil.initAdsAndSoOn();
        // The second call must add nothing: after idling, androidLoadedEnd is expected exactly
        // once.
        NativeUtil.initAdsAndSoOn();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowNativeUtil.calls("androidLoadedEnd").size());
        assertTrue(NativeUtil.canAdShow(1, 1, 1, true));
    }

    @Test
    public void interstitialIsMadeOnTheGameScreenAndSkippedWhenAdsRemoved() {
        gameScreen(true);
        // False straight after setup and true only after another idle, so the interstitial is
        // prepared by posted work.
        assertFalse(NativeUtil.canShowInsertScreen());
        ShadowLooper.idleMainLooper();
        assertTrue(NativeUtil.canShowInsertScreen());
        NativeUtil.showInsertScreen();
        ShadowLooper.idleMainLooper();
        // Showing it does not use it up; it can still show afterwards.
        assertTrue(NativeUtil.canShowInsertScreen());
        // Once the engine answers isRemovedAds with true, no interstitial may show.
        ShadowNativeUtil.setAnswer("isRemovedAds", true);
        assertFalse(NativeUtil.canShowInsertScreen());

        // Scene 3 and action 4 must appear in the "Lcm" log row for table whitetile2_adddata,
        // together with ad_type=2; the row itself is the failure message.
        NativeUtil.recordInterstitialAd(3, 4);
        String row = ShadowLog.getLogsForTag("Lcm").get(0).msg;
        assertTrue(row, row.contains("tableName:whitetile2_adddata") && row.contains("scene=3&action=4")
                && row.contains("ad_type=2"));
    }

    @Test
    public void splashWithNothingToPromoteClosesAtOnce() {
        gameScreen(false);
        // With the fill property false there is no open screen, so showOpenScreen must tell the
        // engine at once that it closed.
        assertFalse(NativeUtil.canShowOpenScreen(true, 0));
        NativeUtil.showOpenScreen();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowNativeUtil.calls("onOpenScreenClose").size());

        // The icon position given here, 30 and 40, is read back unchanged; the two strings are
        // empty.
        NativeUtil.showGifIcon(30, 40, 50, 60, "", "");
        ShadowLooper.idleMainLooper();
        assertEquals(30, NativeUtil.getPositionX());
        assertEquals(40, NativeUtil.getPositionY());
        assertFalse(NativeUtil.canShowResultCard());
        assertEquals("", NativeUtil.getFamilyGamesData());
    }

    @Test
    public void unityAdScreenOpens() throws Exception {
        gameScreen(false);
        // getActivityInfo throws NameNotFoundException when the manifest does not declare
        // AdActivity, so this line checks the declaration.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), AdActivity.class), 0);
        // Setup alone must not make the screen finish itself.
        assertFalse(Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
    }
}
