/*
 * Tests the message box end to end. Each test writes a cloud config holding messages to the app's
 * files folder and reloads CloudConfig, then opens the box as the engine does through
 * NativeUtil.startMessageBox and builds MessageActivity from the intent that call started. Taps go
 * through the list adapter, and effects on the engine are read from ShadowNativeUtil.calls.
 * drain() waits for BackgroundThread and the main looper, since loading and handling are split
 * between them. Tests cover card styles, red-dot counts and the icon, gift grants, jumps to the
 * engine, display conditions, daily messages, the install gift and the loading overlay.
 */
package com.ixvotec.game.messagebox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ixvotec.game.messagebox.base.config.MessageConfig;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.game.messagebox.ui.activity.MessageContentActivity;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleA;
import com.ixvotec.game.messagebox.ui.widget.ADLoadingTipsView;
import com.ixvotec.game.messagebox.ui.widget.MsgCardStyleB;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.webview.ui.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    /**
     * The source passed with every gold grant; the modifyGold rows are compared against it.
     */
    private static final String GIFT_SOURCE = "gold_source_msgbox_add_remind_gift";
    private Application app;
    /**
     * Kept so tearDown can destroy the box; jumpsGoToTheEngine sets it to null after each round.
     */
    private ActivityController<MessageActivity> box;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before reset, so any engine call it makes is cleared along with the rest.
        NativeUtil.notifyCurrentMsgIconInvalid();
        ShadowNativeUtil.reset();
    }

    @After
    public void tearDown() {
        if (box != null) {
            box.pause().stop().destroy();
        }
    }

    /** Stores the cloud config holding these messages (or the sample file's) and loads it. */
    private void config(JSONObject sections, JSONObject... messages) throws Exception {
        String text;
        // With no sections and no messages the sample resource is used; the Scanner's \A delimiter
        // reads the whole stream as one token.
        if (messages.length == 0 && sections == null) {
            InputStream in = getClass().getResourceAsStream("/msgbox-cloudconfig.json");
            text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } else {
            // Otherwise builds {"sections": …, "data": {"msgbox_messages": […]}} with empty
            // sections for null; config(new JSONObject()) therefore yields an empty message list.
            text = new JSONObject().put("sections", sections == null ? new JSONObject() : sections)
                    .put("data", new JSONObject().put("msgbox_messages", new JSONArray(Arrays.asList(messages))))
                    .toString();
        }
        // Overwrites the stored cloudconfig.json that reloadData then reads.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "cloudconfig.json"))) {
            out.write(text.getBytes("UTF-8"));
        }
        CloudConfig.getInstance().reloadData();
    }

    /**
     * order_id is set equal to msg_id, and the title is "m" plus the id.
     */
    private static JSONObject msg(int id, int action, int redDot) throws Exception {
        return new JSONObject().put("msg_id", id).put("title", "m" + id).put("action_type", action)
                .put("red_dot_type", redDot).put("order_id", id);
    }

    /**
     * attachments is given as a JSON string, not an array, holding one gold item; the same message
     * object is returned for chaining.
     */
    private static JSONObject gold(JSONObject msg, int count) throws Exception {
        return msg.put("attachments", "[{\"type\":\"gold\",\"count\":" + count + "}]");
    }

    /** Lets the worker thread and then the main looper finish what they were given. */
    private static void drain() throws Exception {
        // Each round waits up to 5 s for a marker task posted to BackgroundThread and then idles
        // the main looper; three rounds cover work that passes back and forth between the two.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the box as the engine does and returns its list. */
    private ListView open() throws Exception {
        NativeUtil.startMessageBox(1);
        // Fails if the engine call opened something else, as a pending web message does.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        box = Robolectric.buildActivity(MessageActivity.class, started).setup();
        drain();
        ListView list = box.get().findViewById(R.id.msg_listview);
        // A 480 by 4000 layout gives the list a size, so the adapter's views can be made and
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void click(ListView list, int position) throws Exception {
        // Clicks a fresh view that the adapter builds for that position, with item id 0, and then
        // drains so the handling finishes.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        drain();
    }

    private static List<List<Object>> calls(String name) {
        return ShadowNativeUtil.calls(name);
    }

    /**
     * Registers the package and a launcher activity, pkg.Main with a MAIN/LAUNCHER filter, so
     * package-installed checks and launch lookups find it.
     */
    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
    }

    @Test
    public void openBoxListsLiveCardsAndCloseClearsShownRedDots() throws Exception {
        config(null);
        ListView list = open();
        // The sample file gives three live cards: the first drawn as style A and the third as
        // style B.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof MsgCardStyleA);
        assertTrue(list.getAdapter().getView(2, null, list) instanceof MsgCardStyleB);
        assertEquals(View.GONE, box.get().findViewById(R.id.msg_tag_none).getVisibility());

        box.get().findViewById(R.id.close_button).performClick();
        assertTrue(box.get().isFinishing());
        // After closing, message 1's red dot is NONE while message 2 keeps DISMISS_AFTER_CLICK.
        assertEquals(Message.RED_DOT_NONE, MessageManager.getInstance().getMessage(1).getRedDotType());
        assertEquals(Message.RED_DOT_DISMISS_AFTER_CLICK, MessageManager.getInstance().getMessage(2).getRedDotType());
    }

    @Test
    public void emptyBoxShowsTheEmptyView() throws Exception {
        // Empty sections and an empty message array leave nothing to list.
        config(new JSONObject());
        open();
        assertEquals(View.VISIBLE, box.get().findViewById(R.id.msg_tag_none).getVisibility());
    }

    @Test
    public void pendingWebMessageOpensInsteadOfTheBoxOncePerDay() throws Exception {
        // Message 9 has action 3, red dot 1, the GOTO_H5 style and a detail URL.
        config(null, msg(9, 3, 1).put("style", Message.STYLE_GOTO_H5).put("detail_url", "http://127.0.0.1/a"));
        NativeUtil.startMessageBox(1);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The engine's call opens the web page with the message's URL instead of the box.
        assertEquals("http://127.0.0.1/a", web.getStringExtra(WebViewActivity.WEBVIEW_URL));
        // The second time the box itself opens, and its list is empty.
        assertTrue(open().getAdapter().isEmpty());
    }

    @Test
    public void claimingAGiftGrantsItOnceThroughTheEngine() throws Exception {
        // Action HANDLE_DIRECTLY with red dot 4 and a gold attachment of 50.
        config(null, gold(msg(1, Message.ACTION_HANDLE_DIRECTLY, 4), 50));
        ListView list = open();
        click(list, 0);
        // The grant reaches the engine as (true, 50, GIFT_SOURCE).
        assertEquals(Arrays.<Object>asList(true, 50, GIFT_SOURCE), calls("modifyGold").get(0));
        assertTrue(MessageManager.getInstance().getMessage(1).isHandled());
        // The result is shown in a toast with its own view, read through tips_text.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tips_text);
        assertEquals(app.getString(R.string.message_tag_success), tip.getText().toString());
        assertFalse(box.get().isFinishing());

        click(list, 0);
        // A second tap on a handled gift grants nothing more.
        assertEquals(1, calls("modifyGold").size());
    }

    @Test
    public void aGiftWithoutRewardsFails() throws Exception {
        // No attachments: the tap must fail, grant nothing and leave the message unhandled.
        config(null, msg(1, Message.ACTION_HANDLE_DIRECTLY, 1));
        click(open(), 0);
        assertTrue(calls("modifyGold").isEmpty());
        assertFalse(MessageManager.getInstance().getMessage(1).isHandled());
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tips_text);
        assertEquals(app.getString(R.string.message_tag_failed), tip.getText().toString());
    }

    @Test
    public void detailPopupClosesTheBoxOnOk() throws Exception {
        config(null);
        // Row 1 of the sample opens the detail popup for a result, and the tap clears message 2's
        // red dot.
        click(open(), 1);
        Intent popup = shadowOf(box.get()).getNextStartedActivityForResult().intent;
        assertEquals(MessageContentActivity.class.getName(), popup.getComponent().getClassName());
        assertFalse(box.get().isFinishing());
        assertEquals(Message.RED_DOT_NONE, MessageManager.getInstance().getMessage(2).getRedDotType());

        MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, popup).setup().get();
        assertEquals("Ten new songs this week", ((TextView) content.findViewById(R.id.popup_des)).getText());
        content.findViewById(R.id.popup_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());
        // Delivering RESULT_OK to the box is what makes it finish.
        shadowOf(box.get()).receiveResult(popup, Activity.RESULT_OK, null);
        assertTrue(box.get().isFinishing());
    }

    @Test
    public void jumpsGoToTheEngine() throws Exception {
        // Message 3's gold attachment is replaced by a position [2,9]; message 4 carries the URL
        // that the browser must open.
        config(null, msg(1, Message.ACTION_OPEN_COIN_DIALOG, 1),
                msg(2, Message.ACTION_JUMP_RANK_LIST, 1).put("music_mid", 77),
                gold(msg(3, Message.ACTION_OPEN_SONG_PAGE, 1), 0).put("music_mid", 5)
                        .put("attachments", "[{\"position\":[2,9]}]"),
                msg(4, Message.ACTION_OPEN_BROWSER, 1).put("detail_url", "http://127.0.0.1/page"));
        // Each round opens a fresh box and taps row i, then destroys it and nulls box so the next
        // open builds a new one.
        for (int i = 0; i < 4; i++) {
            ListView list = open();
            click(list, i);
            assertTrue(box.get().isFinishing());
            tearDown();
            box = null;
        }
        assertEquals(Arrays.<Object>asList(Message.ACTION_OPEN_COIN_DIALOG), calls("pushDialogNotify").get(0));
        assertEquals(Arrays.<Object>asList(77), calls("pushRankNotify").get(0));
        // The unlock call carries music_mid 5 and then the two position values reversed, 9 and 2.
        assertEquals(Arrays.<Object>asList(5, 9, 2), calls("pushUnlockMusicNotify").get(0));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/page"), browser.getData());
    }

    @Test
    public void countsAndIconFollowTheRedDotRules() throws Exception {
        config(null);
        assertTrue(NativeUtil.isMessageSDKEnable());
        // The sample holds three messages with red dots, and its current icon is the gift image.
        assertEquals(3, NativeUtil.getMessageCountWithRedDot());
        assertEquals("http://127.0.0.1/gift.png", NativeUtil.getCurrentMessageIcon());
        assertFalse(NativeUtil.showCountdownWidget()); // one message ran out, the others never do

        ListView list = open();
        click(list, 0);
        // Tapping the first card removes its red dot from the count but leaves the icon.
        assertEquals(2, NativeUtil.getMessageCountWithRedDot());
        assertEquals("http://127.0.0.1/gift.png", NativeUtil.getCurrentMessageIcon());
        NativeUtil.notifyCurrentMsgIconInvalid();
        // After invalidation the icon reads as an empty string.
        assertEquals("", NativeUtil.getCurrentMessageIcon());
        // An expiry far in the future makes the countdown widget show.
        config(null, msg(9, 6, 1).put("expired_time", "2999-01-01_00:00"));
        assertTrue(NativeUtil.showCountdownWidget());

        // msgbox_enable false in section_msgbox turns the whole box off.
        config(new JSONObject().put("section_msgbox", new JSONObject().put("msgbox_enable", false)));
        assertFalse(NativeUtil.isMessageSDKEnable());
    }

    @Test
    public void installGiftIsGrantedOnceWhenTheGameResumesAfterTheInstall() throws Exception {
        String pkg = "com.example.recommended";
        // Message 1 is an install gift of 30 for pkg; message 2 shows only once pkg is installed,
        // so at first the list holds one card.
        config(null, gold(msg(1, Message.ACTION_START_GOOGLE_PLAY, 1), 30).put("rmd_pkg", pkg)
                        .put("rmd_url", "market://details?id=" + pkg),
                msg(2, Message.ACTION_JUMP_HOME, 1).put("conditions",
                        "[{\"type\":\"pkg_installed\",\"pkgs\":[\"" + pkg + "\"]}]"));
        ListView list = open();
        assertEquals(1, list.getAdapter().getCount());
        box.pause().resume();
        click(list, 0);
        // The tap stores message 1's id as the pending install gift.
        assertEquals(1L, MessageConfig.getInstance(app).getGiftMsgId());
        box = Robolectric.buildActivity(MessageActivity.class).setup();
        drain();

        installApp(pkg);
        // The PACKAGE_ADDED broadcast makes the open box reload and show message 2, giving two
        // cards.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        drain();
        assertEquals(2, ((ListView) box.get().findViewById(R.id.msg_listview)).getAdapter().getCount());

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        drain();
        // Also runs main-looper work scheduled up to 400 ms ahead before draining again.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        drain();
        assertEquals(Arrays.<Object>asList(true, 30, GIFT_SOURCE), calls("modifyGold").get(0));
        assertTrue(MessageManager.getInstance().getMessage(1).isHandled());
        // After the grant the pending gift id reads -1 and the engine is told to refresh.
        assertEquals(-1L, MessageConfig.getInstance(app).getGiftMsgId());
        assertFalse(calls("refreshSDKMessage").isEmpty());

        game.pause().resume();
        drain();
        // Resuming again grants nothing more.
        assertEquals(1, calls("modifyGold").size());
        game.pause().stop().destroy();
    }

    @Test
    public void conditionsDecideWhatShows() throws Exception {
        String self = app.getPackageName();
        // The expected ids are 1, 3 and 5: the app's own package is installed, a zero-length daily
        // window shows nothing, and an unknown rule type does not hide a message.
        config(null,
                msg(1, 6, 1).put("conditions", "[{\"type\":\"pkg_installed\",\"pkgs\":[\"" + self + "\"]}]"),
                msg(2, 6, 1).put("conditions", "[{\"type\":\"pkg_not_installed\",\"pkgs\":[\"" + self + "\"]}]"),
                msg(3, 6, 1).put("conditions", "[{\"type\":\"show_daily\",\"start_time\":\"0:0\",\"end_time\":\"23:59\"}]"),
                msg(4, 6, 1).put("conditions", "[{\"type\":\"show_daily\",\"start_time\":\"0:0\",\"end_time\":\"0:0\"}]"),
                msg(5, 6, 1).put("conditions", "[{\"type\":\"some_future_rule\"}]"));
        List<Message> shown = MessageManager.getInstance().getMessages(true);
        long[] ids = new long[shown.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shown.get(i).getId();
        }
        assertEquals(Arrays.toString(new long[]{1, 3, 5}), Arrays.toString(ids));
    }

    @Test
    public void dailyMessageHandledInTodaysWindowStaysHiddenUntilTheNextWindow() throws Exception {
        config(null, msg(3, 6, 1).put("conditions", "[{\"type\":\"show_daily\",\"start_time\":\"0:0\",\"end_time\":\"23:59\"}]"));
        Message daily = MessageManager.getInstance().getMessage(3);
        ContentValues handled = new ContentValues();
        // A handle_time a day ago leaves the daily message listed; a handle_time of now hides it.
        handled.put("handle_time", System.currentTimeMillis() - 24L * 3600 * 1000);
        MessageManager.getInstance().updateMessage(daily, handled);
        assertEquals(1, MessageManager.getInstance().getMessages(false).size());
        handled.put("handle_time", System.currentTimeMillis());
        MessageManager.getInstance().updateMessage(daily, handled);
        assertTrue(MessageManager.getInstance().getMessages(false).isEmpty());
    }

    @Test
    public void aTapWhileTheListReloadsOpensTheShownCard() throws Exception {
        config(null, msg(1, Message.ACTION_OPEN_COIN_DIALOG, 1));
        ListView list = open();
        // The config changes and the reload starts, but the tap comes before drain.
        config(null, msg(2, Message.ACTION_JUMP_RANK_LIST, 1).put("music_mid", 77));
        box.get().loadData();
        click(list, 0);
        assertTrue(calls("pushRankNotify").isEmpty());
        // The tap acts on the card still shown, the coin dialog, and not on the reloaded rank
        // message.
        assertEquals(Arrays.<Object>asList(Message.ACTION_OPEN_COIN_DIALOG), calls("pushDialogNotify").get(0));
    }

    @Test
    public void aRefusedLoadingOverlayLetsTheNextOneShow() throws Exception {
        final WindowManager real = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Forwards every call to the real WindowManager except addView, which throws the error a
        // refused window gets.
        final WindowManager refusing = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    return method.invoke(real, args);
                });
        // Its application context is itself, so the SDK is given the refusing window manager.
        Context background = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        // Leaves Robolectric's ActivityManager with no running processes listed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        MessageSdk sdk = MessageSdk.getInstance();
        MessageSdk.Config config = sdk.getConfig();
        try {
            sdk.init(background, config, sdk.getFontConfig());
            ADLoadingTipsView.showMessageToast(10000, false, true);
            // Idles past the overlay's 10000 duration; the refused overlay must not stay recorded
            // as shown.
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            assertFalse(ADLoadingTipsView.hasLoadingTipsView());

            // With the real application context the next overlay is added and recorded.
            sdk.init(app, config, sdk.getFontConfig());
            ADLoadingTipsView.showMessageToast(10000, false, true);
            assertTrue(ADLoadingTipsView.hasLoadingTipsView());
        } finally {
            // In finally, removes the overlay and initialises the SDK again with the application,
            // so later tests get the real window manager.
            ADLoadingTipsView.removeMessageToast();
            sdk.init(app, config, sdk.getFontConfig());
        }
    }

    @Test
    public void dailyGiftIsHandledForTheDayOnly() throws Exception {
        // A daily gift of 5 gold: once tapped it counts as handled.
        config(null, gold(msg(1, Message.ACTION_HANDLE_DIRECTLY, 4), 5).put("msg_type", Message.MSG_TYPE_DAILY));
        click(open(), 0);
        Message daily = MessageManager.getInstance().getMessage(1);
        assertTrue(daily.isHandled());
        android.content.ContentValues yesterday = new android.content.ContentValues();
        yesterday.put("handle_time", System.currentTimeMillis() - 24L * 3600 * 1000);
        MessageManager.getInstance().updateMessage(daily, yesterday);
        // Moving its handle_time back a day makes it unhandled again.
        assertFalse(MessageManager.getInstance().getMessage(1).isHandled());
    }

    @Test
    public void recycledTextCardShowsRewardsAgain() throws Exception {
        // Message 1 has no rewards; message 2 has 10 gold.
        config(null, msg(1, 6, 1), gold(msg(2, 1, 1), 10));
        ListView list = open();
        View card = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, card.findViewById(R.id.props_content).getVisibility());
        // Rebinding row 0's view for row 1 must make the rewards area visible again, so binding
        // sets the visibility both ways.
        list.getAdapter().getView(1, card, list);
        assertEquals(View.VISIBLE, card.findViewById(R.id.props_content).getVisibility());
    }
}
