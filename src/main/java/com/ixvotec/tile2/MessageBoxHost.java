/*
 * Connects the message box SDK to the game. One shared instance is handed to MessageSdk as the
 * jump helper, reward handler, click recorder and cloud config source. Scene, rank list and song
 * jumps and reward grants are posted to the engine's GL thread through NativeUtil, while web and
 * browser jumps run on the caller's thread. setUp must run before the SDK uses these callbacks. It
 * also registers an activity watcher that claims a pending gift each time AppActivity resumes.
 */
package com.ixvotec.tile2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.game.messagebox.MessageClickSp;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.MessageHandler;
import com.ixvotec.game.messagebox.MessageJumpHelper;
import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.OnRefreshMessage;
import com.ixvotec.game.messagebox.cloud.ICloudConfigGetter;
import com.ixvotec.game.messagebox.model.Attachment;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.GiftTipsUtils;
import com.ixvotec.game.messagebox.ui.util.MsgUiUtils;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The game's side of the message box: it sets MessageSdk up with the app's callbacks, which hand
 * jumps and rewards on to the engine, and with the cloud config the messages come from (section
 * "section_msgbox" for the settings, raw data "msgbox_messages": an array of message objects).
 * Whenever the game screen resumes, a pending install gift is claimed.
 */
public class MessageBoxHost implements MessageJumpHelper, MessageHandler, MessageClickSp, ICloudConfigGetter {
    /**
     * Passed as the first argument of every CloudConfigGetter call in this class, for both the
     * settings section and the message data.
     */
    private static final int CLOUD_CTRL_ID = 2;
    private static final String CLOUD_SECTION = "section_msgbox";
    private static final String CLOUD_MESSAGES = "msgbox_messages";
    private static final String FONT_ASSET = "fonts/Futura condensed.ttf";
    /**
     * Preference key that setMessageClickSp stamps with the click time in ms.
     */
    private static final String KEY_STORE_CLICK_TIME = "msgbox_store_click_time";

    private static final MessageBoxHost sInstance = new MessageBoxHost();

    /** Sets MessageSdk up for the app, once per application. */
    public static synchronized MessageBoxHost setUp(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the SDK's stored context turns later calls with the same application into
        // no-ops, so the SDK is set up and the watcher registered once. synchronized keeps two
        // concurrent first calls from both doing it.
        if (MessageSdk.getInstance().getContext() != app) {
            MessageSdk.getInstance().init(app,
                    new MessageSdk.Config(sInstance, sInstance, sInstance, sInstance),
                    new MessageSdk.FontConfig(loadFont(app)));
            // If the application context is not an Application, no watcher is registered and gifts
            // are never claimed on resume.
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(new GameResumeWatcher());
            }
        }
        return sInstance;
    }

    /**
     * Falls back to the default typeface when the font asset can't be loaded, so a missing font
     * never stops setUp.
     */
    private static Typeface loadFont(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Engine calls through NativeUtil go through here so they run on the engine's GL thread rather
     * than the caller's.
     */
    private static void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }

    // MessageJumpHelper

    @Override
    public void jumpGameWeb(Message msg) {
        NativeUtil.startWebView(msg.getDetailUrl());
    }

    @Override
    public void jumpGameScene(final int action) {
        // action is captured by the Runnable, hence final, and reaches the engine after this
        // method has returned.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.pushDialogNotify(action);
            }
        });
    }

    @Override
    public void jumpGameRankList(final int musicMid) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.pushRankNotify(musicMid);
            }
        });
    }

    @Override
    public void jumpFBClient(Message msg) {
        // Uses the application context the SDK was set up with, so setUp must have run first.
        MsgUiUtils.openBrowser(MessageSdk.getInstance().getContext(), msg.getDetailUrl());
    }

    @Override
    public void jumpSongPage(final int musicMid, final int posA, final int posB) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.pushUnlockMusicNotify(musicMid, posA, posB);
            }
        });
    }

    // MessageHandler

    /** Grants the gold and diamond rewards; fails when the message has none. */
    @Override
    public void handleMessage(String msgId, JSONObject json, MessageHandleCallback callback) {
        // A null json, or a missing or non-array "content", leaves content null. The loop then
        // doesn't run and the message fails below.
        JSONArray content = json == null ? null : json.optJSONArray("content");
        int gold = 0;
        int diamond = 0;
        for (int i = 0; content != null && i < content.length(); i++) {
            JSONObject item = content.optJSONObject(i);
            // Entries that are not JSON objects are skipped; attachments of other types are read
            // but add nothing.
            if (item == null) {
                continue;
            }
            Attachment attachment = new Attachment(item);
            if (Attachment.TYPE_GOLD.equals(attachment.getType())) {
                // Counts add up per type; for example, gold 100, diamond 5 and gold 50 give gold
                // 150 and diamond 5, granted as two engine calls.
                gold += attachment.getCount();
            } else if (Attachment.TYPE_DIAMOND.equals(attachment.getType())) {
                diamond += attachment.getCount();
            }
        }
        // Negative counts can bring a total to zero or below; then nothing is granted and the
        // callback reports failure.
        if (gold <= 0 && diamond <= 0) {
            callback.onResult(false, null);
            return;
        }
        final int goldCount = gold;
        final int diamondCount = diamond;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (goldCount > 0) {
                    NativeUtil.modifyGold(true, goldCount, NativeUtil.ADDGOLD_SOURCE_MSGBOX_REMIND_GIFT);
                }
                if (diamondCount > 0) {
                    NativeUtil.modifyDiamond(true, diamondCount, NativeUtil.ADDGOLD_SOURCE_MSGBOX_REMIND_GIFT, 0);
                }
            }
        });
        // Success is reported as soon as the grant is posted, before the GL thread has run it.
        callback.onResult(true, null);
    }

    // MessageClickSp

    @Override
    public void setMessageClickSp() {
        // Only the time is stored; which message was clicked is not recorded.
        SharePreferenceHelper.setLong(KEY_STORE_CLICK_TIME, System.currentTimeMillis());
    }

    // ICloudConfigGetter

    @Override
    public boolean getBooleanValue(String key, boolean defVal) {
        // Every getter reads a key of the section_msgbox section and hands defVal on unchanged to
        // CloudConfigGetter.
        return CloudConfigGetter.getInstance().getBooleanValue(CLOUD_CTRL_ID, CLOUD_SECTION, key, defVal);
    }

    @Override
    public int getIntValue(String key, int defVal) {
        return CloudConfigGetter.getInstance().getIntValue(CLOUD_CTRL_ID, CLOUD_SECTION, key, defVal);
    }

    @Override
    public long getLongValue(String key, long defVal) {
        return CloudConfigGetter.getInstance().getLongValue(CLOUD_CTRL_ID, CLOUD_SECTION, key, defVal);
    }

    @Override
    public double getDoubleValue(String key, double defVal) {
        return CloudConfigGetter.getInstance().getDoubleValue(CLOUD_CTRL_ID, CLOUD_SECTION, key, defVal);
    }

    @Override
    public String getStringValue(String key, String defVal) {
        return CloudConfigGetter.getInstance().getStringValue(CLOUD_CTRL_ID, CLOUD_SECTION, key, defVal);
    }

    /** The messages' payload as JSON array text, "" when none. */
    @Override
    public String getData() {
        return CloudConfigGetter.getInstance().getData(CLOUD_CTRL_ID, CLOUD_MESSAGES);
    }

    /** The messages' payloads, one message object's JSON text each. */
    @Override
    public List<String> getDatas() {
        // Arrays.asList gives a fixed-size list backed by the returned array, so callers can't add
        // or remove entries.
        return Arrays.asList(CloudConfigGetter.getInstance().getDatas(CLOUD_CTRL_ID, CLOUD_MESSAGES));
    }

    /** Claims a pending install gift whenever the game screen resumes, then has the engine re-read the counts. */
    private static class GameResumeWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Only the game activity triggers the claim; other activities of the app resume
            // without it.
            if (activity instanceof AppActivity) {
                GiftTipsUtils.showMessageGiftSuccess(activity.getApplicationContext(), new OnRefreshMessage() {
                    @Override
                    public void onRefresh() {
                        // The engine re-reads its message data on the GL thread, like every other
                        // engine call here.
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeUtil.refreshSDKMessage();
                            }
                        });
                    }
                });
            }
        }

        /**
         * The remaining lifecycle callbacks are left empty, since only resume matters here.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
