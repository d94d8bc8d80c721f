/*
 * Covers the share and sign-in paths the engine reaches through NativeUtil. Requests to WeChat are
 * captured in WXAPIFactory.sentRequests, WeChat's answers are fed back through
 * WechatHelper.onResp, and what reaches the engine is read from ShadowNativeUtil. setUp builds a
 * live game screen and clears both records, so every test starts with a screen and empty
 * histories; tearDown destroys the screen unless the test already did. lastCall idles the main
 * looper before reading, so callbacks posted by the code under test have arrived.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2_cn.wxapi.WechatHelper;
import com.ixvotec.util.NativeUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAndLoginTest {
    /**
     * Platform id passed to every WeChat call and echoed back in callbacks, e.g. shareCallback [2,
     * 6] for a cancelled WeChat share.
     */
    private static final int WECHAT = 6;
    private ActivityController<AppActivity> mGame;

    @Before
    public void setUp() {
        mGame = Robolectric.buildActivity(AppActivity.class).setup();
        // Both records are static and outlive a test, so they are cleared after the new screen is
        // built.
        WXAPIFactory.sentRequests().clear();
        ShadowNativeUtil.reset();
    }

    /** A game screen left alive would stay AppActivity.getActivityRef() for later tests. */
    @After
    public void tearDown() {
        // Skips the destroy when the test already destroyed the screen, as
        // shareWithoutAScreenToSendItFails does.
        if (!mGame.get().isDestroyed()) {
            mGame.pause().stop().destroy();
        }
    }

    private static BaseReq lastSent() {
        List<BaseReq> sent = WXAPIFactory.sentRequests();
        // Throws if nothing was sent, which fails the test.
        return sent.get(sent.size() - 1);
    }

    private static List<Object> lastCall(String name) {
        // Idles first because the callbacks are checked only after posted main-looper work runs.
        ShadowLooper.idleMainLooper();
        List<List<Object>> calls = ShadowNativeUtil.calls(name);
        // The most recent call's arguments; throws if there was none.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void wechatShareReachesWeChatAndItsAnswerTheEngine() {
        NativeUtil.socialShare("Title", "Come and play", null, WECHAT);
        SendMessageToWX.Req req = (SendMessageToWX.Req) lastSent();
        // Sent to a chat session, with the share text as the description.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Come and play", req.message.description);
        // The page URL is the one ShareCommons builds for WeChat and the result-share scene.
        assertEquals(ShareCommons.getUrl(WECHAT, ShareCommons.sResultShareScene), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of -2 reaches the engine as shareCallback status 2.
        resp.errCode = -2;
        WechatHelper.getInstance().onResp(resp);
        assertEquals(Arrays.asList(2, WECHAT), lastCall("shareCallback"));
    }

    @Test
    public void wechatShareOfAnExistingPictureSendsThePicture() throws Exception {
        File picture = File.createTempFile("shot", ".jpg");
        // An existing picture is sent as an image object with its path.
        NativeUtil.rankingShare(WECHAT, picture.getPath());
        assertEquals(picture.getPath(), ((WXImageObject) ((SendMessageToWX.Req) lastSent()).message.mediaObject).imagePath);
        // A missing picture falls back to a web page share.
        NativeUtil.rankingShare(WECHAT, picture.getPath() + ".gone");
        assertTrue(((SendMessageToWX.Req) lastSent()).message.mediaObject instanceof WXWebpageObject);
    }

    @Test
    public void diamondsComeWithTheNextSuccessfulShareOnly() {
        // Arms the diamond reward for a later share.
        NativeUtil.setShareAddDiamond(true);
        NativeUtil.energyShare(WECHAT);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of -4 gives status 3 and no diamond, so a failed share leaves the reward
        // armed.
        resp.errCode = -4;
        WechatHelper.getInstance().onResp(resp);
        assertEquals(Arrays.asList(3, WECHAT), lastCall("shareCallback"));
        assertTrue(ShadowNativeUtil.calls("ShareSuccessAddDiamondByChallengeMusic").isEmpty());

        NativeUtil.energyShare(WECHAT);
        resp.errCode = 0;
        // Two successful shares follow; only the first earns diamonds, so exactly one reward call
        // is expected.
        WechatHelper.getInstance().onResp(resp);
        NativeUtil.energyShare(WECHAT);
        WechatHelper.getInstance().onResp(resp);
        // Used only to idle the looper, so the posted reward calls have arrived before they are
        // counted.
        lastCall("shareCallback");
        assertEquals(1, ShadowNativeUtil.calls("ShareSuccessAddDiamondByChallengeMusic").size());
    }

    @Test
    public void shareWithoutAScreenToSendItFails() {
        // With the game screen destroyed, a type 5 share has nothing to start from and is reported
        // as status 3.
        mGame.pause().stop().destroy();
        NativeUtil.socialShare("Title", "Text", null, 5);
        assertEquals(Arrays.asList(3, 5), lastCall("shareCallback"));
    }

    @Test
    public void selectedPictureReachesTheEngine() throws Exception {
        NativeUtil.selectImage();
        // selectImage starts an ACTION_PICK from the game screen.
        Intent pick = shadowOf(mGame.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("pick", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Returning the picked file makes the screen copy it to share_CD_bg.jpg and report true
        // with that path.
        shadowOf(mGame.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        File saved = mGame.get().getFileStreamPath("share_CD_bg.jpg");
        assertEquals(Arrays.asList(true, saved.getAbsolutePath()), lastCall("notifySelectImageResult"));
        // All 3 bytes written to the picked file reach the saved copy.
        assertEquals(3, saved.length());
    }

    @Test
    public void wechatLogin() {
        String appId = AppKeys.getAppId(GameApp.mContext.getPackageName());
        // Clearing the token first means the test starts signed out.
        TokenKeeper.getInstance().clearToken(GameApp.mContext, appId);
        assertFalse(NativeUtil.isLogin(WECHAT));

        // no token: WeChat is asked to authorize, nothing signs in until it answers
        NativeUtil.loginIn(WECHAT);
        // Without a token, WeChat is asked for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) lastSent()).scope);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowNativeUtil.calls("loginCallback").isEmpty());
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of -2 gives loginCallback [6, 1, ""].
        resp.errCode = -2;
        WechatHelper.getInstance().onResp(resp);
        assertEquals(Arrays.asList(WECHAT, 1, ""), lastCall("loginCallback"));

        NativeUtil.reqMeInfo(WECHAT);
        // Signed out, the profile request answers an empty string and false.
        assertEquals(Arrays.asList(WECHAT, "", false), lastCall("reqMeInfoCallback"));

        // a stored valid token signs in at once
        TokenKeeper.getInstance().saveToken(GameApp.mContext, appId,
                "{\"access_token\":\"tok\",\"refresh_token\":\"r\",\"openid\":\"o\",\"expires_in\":7200}");
        NativeUtil.loginIn(WECHAT);
        assertEquals(Arrays.asList(WECHAT, 0, "tok"), lastCall("loginCallback"));
        assertEquals("tok", NativeUtil.getToken(WECHAT));
        assertEquals(WECHAT, NativeUtil.getLoginPlatform());

        // Signing out clears the stored token, so the token read back is empty.
        NativeUtil.loginOut(WECHAT);
        assertFalse(NativeUtil.isLogin(WECHAT));
        assertEquals("", NativeUtil.getToken(WECHAT));
    }

    @Test
    public void otherSignInIsRefused() {
        NativeUtil.loginIn(1);
        // A sign-in on platform 1 is refused with status 2 and an empty token.
        assertEquals(Arrays.asList(1, 2, ""), lastCall("loginCallback"));
        assertFalse(NativeUtil.getTencentSlientTokenVaild(2));
        NativeUtil.refreshTencentNotSlientToken(2);
        // Refreshing is refused too: false, with platform 2 echoed back.
        assertEquals(Arrays.asList(false, 2), lastCall("refreshTencentTokenCallback"));
        NativeUtil.inviteFriends(1);
        // Inviting friends on platform 1 gives gameRequestCallback status 2.
        assertEquals(Arrays.asList(2, 1), lastCall("gameRequestCallback"));

        NativeUtil.showMobileLoginDialog();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NativeUtil.mobileLoginCallback(1);
        ShadowLooper.idleMainLooper();
        // A mobile login result of 1 leaves the dialog open; only 0 closes it.
        assertTrue(dialog.isShowing());
        NativeUtil.mobileLoginCallback(0);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pictureShareCarriesAnExistingPicture() throws Exception {
        // Written under the app's files directory, where the share hands it out through a content
        // Uri.
        File picture = new File(mGame.get().getFilesDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{7, 8, 9});
        NativeUtil.pictureShare(5, picture.getPath(), "m1");
        Intent chooser = shadowOf(mGame.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The send intent grants read access, so the receiving app can open the Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver shows that the Uri serves the picture's own bytes.
        try (InputStream in = mGame.get().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{7, 8, 9}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
        }
        // RESULT_OK from the chooser is reported as shareCallback [1, 5].
        shadowOf(mGame.get()).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(1, 5), lastCall("shareCallback"));

        // A missing picture falls back to a plain text share with no stream.
        NativeUtil.pictureShare(5, picture.getPath() + ".gone", "m1");
        send = shadowOf(mGame.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void followingTheOfficialAccountIsRewardedOnReturn() {
        // without WeChat nothing opens and coming back later earns nothing
        NativeUtil.showAttentionWeChatPublicDialog();
        // Nothing was started, so no WeChat launch is pending.
        assertNull(shadowOf(mGame.get().getApplication()).getNextStartedActivity());
        assertFalse(ShareHelper.WAITING_WECHAT_RESPONSE);
        mGame.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowNativeUtil.calls("notifyAttentionWechatPublicSuccess").isEmpty());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager pm = shadowOf(mGame.get().getPackageManager());
        // Registering a launcher activity for WeChat makes it look installed, so the dialog can
        // open it.
        pm.addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(wechat, launcher);
        NativeUtil.showAttentionWeChatPublicDialog();
        assertEquals(wechat, shadowOf(mGame.get().getApplication()).getNextStartedActivity().getComponent());
        // The flag marks that a return from WeChat is awaited.
        assertTrue(ShareHelper.WAITING_WECHAT_RESPONSE);
        // back within 5 s: no reward, and the wait ends
        mGame.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(ShareHelper.WAITING_WECHAT_RESPONSE);
        assertTrue(ShadowNativeUtil.calls("notifyAttentionWechatPublicSuccess").isEmpty());

        NativeUtil.showAttentionWeChatPublicDialog();
        // Moves START_TIME back by 6000, so the next return falls after the 5 s window and earns
        // the reward.
        ShareHelper.START_TIME -= 6000;
        mGame.pause().resume();
        // Throws if the reward notification never reached the engine.
        lastCall("notifyAttentionWechatPublicSuccess");
        assertFalse(NativeUtil.hadGetWechatPublicReward());
        // The reward flag is set only by this callback, not by the notification.
        NativeUtil.wechatPublicRewardCallback();
        assertTrue(NativeUtil.hadGetWechatPublicReward());
    }
}
