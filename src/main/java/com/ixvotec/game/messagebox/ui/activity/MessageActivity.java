/*
 * Shows the message box as a centered window holding a list of messages, or a placeholder when the
 * list is empty. A tap on an unhandled message runs the action its type selects: a game scene
 * jump, a web page, a store or browser link, a gift claim through the configured handler, a detail
 * popup or opening another app. loadData fetches lists on background threads and hands them to the
 * main thread through mhandler, which builds the adapter on the first delivery and refreshes it
 * afterwards. Loading runs on each resume, after a directly handled gift and on install events,
 * and isFinish stops it once onDestroy has begun. Most item actions report an action code through
 * reportMessage and then close the activity.
 */
package com.ixvotec.game.messagebox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageClickSp;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.MessageHandler;
import com.ixvotec.game.messagebox.MessageJumpHelper;
import com.ixvotec.game.messagebox.MessageSdk;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.Attachment;
import com.ixvotec.game.messagebox.receiver.monitor.InstallListener;
import com.ixvotec.game.messagebox.receiver.monitor.InstallMonitor;
import com.ixvotec.game.messagebox.report.MessageReporter;
import com.ixvotec.game.messagebox.report.ReportContext;
import com.ixvotec.game.messagebox.ui.GiftTipsUtils;
import com.ixvotec.game.messagebox.ui.listview.MessageAdapter;
import com.ixvotec.game.messagebox.ui.listview.MessageListView;
import com.ixvotec.game.messagebox.ui.listview.MessageListView.IOnScrollListener;
import com.ixvotec.game.messagebox.ui.util.DimenUtils;
import com.ixvotec.game.messagebox.ui.util.MsgUiUtils;
import com.ixvotec.game.messagebox.ui.util.TipUtil;
import com.ixvotec.game.messagebox.ui.widget.TipsView;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.game.messagebox.util.JsonResultUtils;
import com.ixvotec.game.messagebox.util.MarketUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends FragmentActivity implements InstallListener {

    /**
     * Null until the first non-null list reaches mhandler, which creates it once and reuses it on
     * every later delivery.
     */
    MessageAdapter mAdapter;

    MessageListView mListView;

    LinearLayout mNothingLinearLayout;

    boolean mIsScroll;

    /**
     * Replaced wholesale by each list delivered to mhandler, and null before the first one. The
     * click listener indexes it by position, and the report runnables read it from background
     * threads.
     */
    ArrayList<Message> mMsgList;

    /**
     * Set in onCreate and read through getRef. The weak reference lets a destroyed activity be
     * collected, and each later onCreate overwrites it with the new instance.
     */
    private static WeakReference<MessageActivity> sActivityRef;

    /**
     * The what code of the list update that loadData posts and mhandler handles.
     */
    public static final int HANDLER_UPDATE_UI = 1;

    /**
     * Key of the int extra in which start stores the caller's entry point.
     */
    private static final String EXTRA_OPEN_FROM = ":from";

    private static final String EXTRA_BUNDLE = ":extras";

    /**
     * Set at the start of onDestroy. loadData, onInstall and the gift callback check it so no
     * reload starts for a destroyed activity.
     */
    boolean isFinish = false;

    /**
     * True until the first loadData call, which passes it to getMessages and then clears it.
     */
    private boolean mIsFirstReport = true;

    private View mRootView;

    public static void start(Context context, int from) {
        Message msg = MessageManager.getInstance().getWebMessage();
        if (msg != null) {
            // A pending web message is opened directly instead of the message list
            MessageJumpHelper jumpHelper = MessageSdk.getInstance().getConfig().getMessageJumpHelper();
            if (jumpHelper != null) {
                jumpHelper.jumpGameWeb(msg);
            }
            // Runs whether or not a jump helper is configured, and in this branch no activity is
            // started.
            msg.saveShowedH5Date();
        } else {
            Intent messageCenter = new Intent(context, MessageActivity.class);

            messageCenter.putExtra(EXTRA_OPEN_FROM, from);

            // A context that is not an Activity, such as the application context, has no task to
            // start into, so it needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                messageCenter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(messageCenter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so getRef returns this instance as soon as creation begins.
        sActivityRef = new WeakReference<>(this);
        super.onCreate(savedInstanceState);

        // Replaces the default window transition with the system fade in and fade out animations.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.message_tag_activity_main);

        mRootView = findViewById(R.id.rootview);

        mListView = findViewById(R.id.msg_listview);
        // The position is used directly as an index into mMsgList, the list from the last mhandler
        // delivery. Taps on handled messages and on null entries do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mMsgList != null && mMsgList.size() > 0) {
                    Message item = mMsgList.get(position);
                    if (item != null && !item.isHandled()) {
                        clickItem(item);
                    }
                }
            }
        });

        // Reports the first upward scroll of the list once
        mListView.setOnScrollListener(new IOnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onDirectionScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
                // mIsScroll limits the report to one per activity instance, and it is never reset.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !mIsScroll) {
                    mIsScroll = true;
                    BackgroundThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // type is 1 when mMsgList holds at least one message and 2 when it is
                            // null or empty. onDestroy uses the same rule.
                            int type = mMsgList == null || mMsgList.size() <= 0 ? 2 : 1;
                            MessageReporter.report(ReportContext.from(MessageActivity.this),
                                    1, type,
                                    (short) 0, "null", 0,
                                    4);
                        }
                    });
                }
            }
        });

        // The close button clears the red dot before finishing, as onBackPressed does for the back
        // key.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TipUtil.clearReddot();
                finish();
            }
        });

        mNothingLinearLayout = findViewById(R.id.msg_tag_none);

        // Registered here and unregistered in onDestroy. Each install event calls onInstall, which
        // reloads the list.
        InstallMonitor.getInstance().register(this);

        updateLayoutParams();
    }

    /**
     * Centers the root view and sizes it to the screen width minus 20 dp by 80 percent of the
     * screen height. For example, on a 1080 by 1920 pixel screen where dp2px turns 20 dp into 60
     * pixels, the result is 1020 by 1536.
     */
    public void updateLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DimenUtils.getScreenWidth(this) - DimenUtils.dp2px(this, 20);
        // The int cast truncates, so 0.8 of a 1921 pixel height, which is 1536.8, becomes 1536.
        layoutParams.height = (int) (DimenUtils.getScreenHeight(this) * 0.8f);
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * Reports from a background thread. It sends the message id cast to short, the title, 2 for
     * STYLE_LARGE_PICTURE or 1 for any other style, and the given action code. The short cast
     * keeps only the low 16 bits, so an id of 70000 is sent as 4464.
     */
    public void reportMessage(final Message msg, final int action) {
        BackgroundThread.execute(new Runnable() {
            @Override
            public void run() {
                MessageReporter.report(ReportContext.from(MessageActivity.this),
                        1, 1, (short) msg.getId(), msg.getTitle(), msg.getStyle() != Message.STYLE_LARGE_PICTURE ? 1 : 2,
                        action);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the window again and reloads the list off the main thread.
        if(mRootView != null){
            mRootView.setVisibility(View.VISIBLE);
            BackgroundThread.execute(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mRootView != null){
            // Hidden while paused; onResume shows it again.
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Set first, so a loadData that starts after this point, or an install event that arrives
        // later, skips the reload.
        isFinish = true;
        InstallMonitor.getInstance().unregister(this);
        // Sends the close report with action 5. type follows the same list rule as the scroll
        // report.
        BackgroundThread.execute(new Runnable() {
            @Override
            public void run() {
                int type = mMsgList == null || mMsgList.size() <= 0 ? 2 : 1;
                MessageReporter.report(ReportContext.from(MessageActivity.this), 1, type, (short) 0,
                        "null", 0,
                        5);
            }
        });
        MarketUtil.closeLoadingTipsView();
        // Empties the manager's cached message list when the activity is destroyed.
        MessageManager.getInstance().getCachedMessages().clear();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The loading tips view is also closed on back and on destroy.
        MarketUtil.closeLoadingTipsView();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        TipUtil.clearReddot();
        MarketUtil.closeLoadingTipsView();
        super.onBackPressed();
    }

    /**
     * Runs on the main thread from the item click listener. Each case does its jump, usually marks
     * the red dot for the click through TipUtil.isShowReddot, and reports an action code. Most
     * cases then clear the red dot and finish. The detail popup case and unknown types keep the
     * activity open, and a directly handled gift keeps it open unless its attachment JSON asks to
     * finish.
     */
    final void clickItem(final Message msg) {
        if (msg == null) {
            return;
        }
        final MessageJumpHelper jumpHelper = MessageSdk.getInstance().getConfig().getMessageJumpHelper();
        switch (msg.getActionType()) {
            case Message.ACTION_JUMP_HOME:
            case Message.ACTION_JUMP_MUSIC_LIST:
            case Message.ACTION_JUMP_HALL:
            case Message.ACTION_JUMP_SETTING:
            case Message.ACTION_OPEN_DIAMOND_DIALOG:
            case Message.ACTION_OPEN_COIN_DIALOG:
            case Message.ACTION_OPEN_LIFE_DIALOG:
                // Without a jump helper nothing is marked or reported, but the red dot is still
                // cleared and the activity still finishes.
                if (jumpHelper != null) {
                    jumpHelper.jumpGameScene(msg.getActionType());
                    TipUtil.isShowReddot(msg, TipUtil.PAGE_CLICK);
                    reportJump(msg,msg.getActionType());
                }
                TipUtil.clearReddot();
                finish();
                break;
            case Message.ACTION_JUMP_RANK_LIST: {
                if (jumpHelper != null) {
                    int musicId = msg.getMusicMid();
                    jumpHelper.jumpGameRankList(musicId);
                    TipUtil.isShowReddot(msg, TipUtil.PAGE_CLICK);
                    // Reports action 16 for music id 0 and 17 for any other id.
                    if(musicId == 0){
                        reportMessage(msg, 16);
                    }else{
                        reportMessage(msg, 17);
                    }

                }
                TipUtil.clearReddot();
                finish();
            }
            break;
            case Message.ACTION_START_WEBVIEW:
                if (jumpHelper != null) {
                    jumpHelper.jumpGameWeb(msg);
                }
                // Unlike the scene jumps, the red dot mark and the report happen even when no jump
                // helper is configured.
                TipUtil.isShowReddot(msg, TipUtil.PAGE_CLICK);
                reportMessage(msg, 19);
                TipUtil.clearReddot();
                finish();
                break;
            case Message.ACTION_HANDLE_DIRECTLY: {
                // The attachment JSON is built once. It decides whether to finish and is also the
                // payload passed to the handler.
                JSONObject giftJson = getJsonFromMsg(msg);
                boolean finishAfterGift = JsonResultUtils.shouldFinish(giftJson);
                // The callback may run after the activity has finished. On success it marks the
                // message handled in MessageManager off the main thread. It shows a success or
                // failure toast either way and reloads the list only if onDestroy has not started.
                getGift(msg, giftJson, new MessageHandleCallback() {

                    @Override
                    public void onResult(final boolean success, Object result) {
                        if (success) {
                            msg.setHandleTime(System.currentTimeMillis());
                        }

                        BackgroundThread.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    MessageManager.getInstance().setMessageHandled(msg, success);
                                    TipsView.showMessageToast(MessageSdk.getInstance().getContext().getResources()
                                                    .getString(R.string.message_tag_success),
                                            3000, R.drawable.message_tag_success, TipsView.POSITION_CENTER);

                                } else {
                                    TipsView.showMessageToast(
                                            MessageSdk.getInstance().getContext().getResources().getString(
                                                    R.string.message_tag_failed), 3000,
                                            R.drawable.message_tag_failure, TipsView.POSITION_CENTER);
                                }
                                if (!isFinish) {
                                    loadData();
                                }
                            }
                        });
                    }
                });
                // Reported as soon as the request is handed on, without waiting for the callback
                // result.
                reportMessage(msg, 2);
                if (finishAfterGift) {
                    TipUtil.clearReddot();
                    finish();
                }
            }
            break;
            case Message.ACTION_HANDLE_BY_SDK_USER:
                // The activity finishes at once here. On success the callback marks the message
                // handled and shows the message's reward tips, or the default success text when
                // those are empty. No reload follows.
                getGift(msg, getJsonFromMsg(msg), new MessageHandleCallback() {

                    @Override
                    public void onResult(final boolean success, Object result) {
                        if (success) {
                            msg.setHandleTime(System.currentTimeMillis());
                            BackgroundThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.getInstance().setMessageHandled(msg, success);
                                }
                            });
                            String rewardTips = msg.getRewardTips();
                            TipsView.showMessageToast(TextUtils.isEmpty(rewardTips)
                                            ? MessageSdk.getInstance().getContext().getResources()
                                                    .getString(R.string.message_tag_success) : rewardTips,
                                    3000, R.drawable.message_tag_success, TipsView.POSITION_CENTER);
                        } else {
                            TipsView.showMessageToast(
                                    MessageSdk.getInstance().getContext().getResources().getString(
                                            R.string.message_tag_failed), 3000,
                                    R.drawable.message_tag_failure, TipsView.POSITION_CENTER);
                        }
                    }
                });
                reportMessage(msg, 8);
                TipUtil.clearReddot();
                finish();
                break;
            case Message.ACTION_START_GOOGLE_PLAY: {
                // The optional click preference hook is notified before the jump. Unlike most
                // cases, this one does not clear the red dot.
                MessageClickSp clickSp = MessageSdk.getInstance().getConfig().getMessageClickSp();
                if (clickSp != null) {
                    clickSp.setMessageClickSp();
                }
                MsgUiUtils.smartJumpTo(this, msg);
                GiftTipsUtils.saveInstallMsg(this, msg);
                TipUtil.isShowReddot(msg, TipUtil.PAGE_CLICK);
                reportMessage(msg, 7);
                finish();
            }
            break;
            case Message.ACTION_OPEN_BROWSER:
                MsgUiUtils.openBrowser(MessageSdk.getInstance().getContext(), msg.getDetailUrl());
                TipUtil.isShowReddot(msg, TipUtil.PAGE_CLICK);
                reportMessage(msg, 18);
                TipUtil.clearReddot();
                finish();
                break;
            case Message.ACTION_START_DETAIL_POPUP:
                // The message is passed to MessageContentActivity as a Parcelable under
                // message_data. This activity stays open, and onActivityResult finishes it on any
                // RESULT_OK result.
                Bundle bundle = new Bundle();
                bundle.putParcelable("message_data", msg);
                MessageContentActivity.start(this, 0, bundle);
                TipUtil.isShowReddot(msg, TipUtil.PAGE_CLICK);
                reportMessage(msg, 3);
                break;
            case Message.ACTION_OPEN_FB_CLIENT:
                if (jumpHelper != null) {
                    jumpHelper.jumpFBClient(msg);
                    reportMessage(msg, 21);
                }
                finish();
                break;
            case Message.ACTION_OPEN_SONG_PAGE:
                if (jumpHelper != null && msg != null) {
                    // Index 1 and then index 0 of the returned array are passed to jumpSongPage. A
                    // null result skips both the jump and the report, but the activity still
                    // finishes.
                    int[] quickPosition = JsonResultUtils.getSongPosition(getJsonFromMsg(msg));
                    if(quickPosition != null){
                        int musicId = msg.getMusicMid();
                        jumpHelper.jumpSongPage(musicId, quickPosition[1], quickPosition[0]);
                        reportMessage(msg, 22);
                    }
                }
                finish();
                break;
            case Message.ACTION_OPEN_APP:
                // Opens the package named by the message's recommend package field and needs no
                // jump helper.
                PackageUtil.openApp(this, msg.getRecommendPkg());
                reportMessage(msg, 23);
                finish();
                break;
            // Unknown action types do nothing and leave the activity open.
            default:
                break;

        }
    }

    /**
     * Maps a game scene jump action to its report action.
     *
     * @param msg
     * @param action
     */
    private void reportJump(Message msg, int action){
        int newAction;
        switch (action) {
            case Message.ACTION_JUMP_HOME:
                newAction = 9;
                break;
            case Message.ACTION_JUMP_MUSIC_LIST:
                newAction = 10;
                break;
            case Message.ACTION_JUMP_HALL:
                newAction = 11;
                break;
            case Message.ACTION_JUMP_SETTING:
                newAction = 12;
                break;
            case Message.ACTION_OPEN_DIAMOND_DIALOG:
                newAction = 13;
                break;
            case Message.ACTION_OPEN_COIN_DIALOG:
                newAction = 14;
                break;
            case Message.ACTION_OPEN_LIFE_DIALOG:
                newAction = 15;
                break;
            default:
                // Any other action maps to 0. clickItem calls this only for the seven scene jump
                // types, so it never reaches this default.
                newAction = 0;
                break;
        }
        reportMessage(msg, newAction);

    }

    /**
     * Does nothing when no MessageHandler is configured or msg is null, and the callback then
     * never runs. json may be null, as getJsonFromMsg can return.
     */
    public static void getGift(Message msg, JSONObject json, MessageHandleCallback callback) {
        MessageHandler handler = MessageSdk.getInstance().getConfig().getMessageHandler();
        if (handler != null && msg != null) {
            handler.handleMessage(msg.getMsgId(), json, callback);
        }
    }

    /**
     * Builds an object whose condition is the message's attachment condition and whose content is
     * an array of each attachment's JSON. It returns null when the message has no attachment array
     * or a put fails. An empty attachment array yields an object with an empty content array. A
     * null msg throws NullPointerException.
     */
    public static JSONObject  getJsonFromMsg(Message msg) {
        Attachment[] attachments = msg.getAttachments();
        JSONObject result = null;
        if (attachments == null) {
            return result;
        }
        JSONArray content = new JSONArray();
        for (int i = 0; i < attachments.length; i++) {
            content.put(attachments[i].toJson());
        }
        result = new JSONObject();
        try {
            result.put("condition", msg.getAttachmentCondition());
            result.put("content", content);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    /**
     * Called from background threads. Only the first call of this instance passes true to
     * getMessages. The new list reaches mMsgList and the UI through mhandler, never directly from
     * here, so a click always reads the list the adapter shows.
     */
    public void loadData() {
        if (!isFinish) {
            ArrayList<Message> list = (ArrayList<Message>) MessageManager.getInstance().getMessages(mIsFirstReport);
            mIsFirstReport = false;
            // A null list is posted too; mhandler then sets mMsgList to null but leaves the
            // adapter and views untouched.
            mhandler.obtainMessage(HANDLER_UPDATE_UI, list).sendToTarget();
        }
    }

    /**
     * Built on the main thread during construction, so the no-argument Handler constructor binds
     * it to the main looper and handleMessage runs there.
     */
    private Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MessageActivity.HANDLER_UPDATE_UI: {
                    mMsgList = (ArrayList<Message>) msg.obj;
                    if (mMsgList != null) {
                        // On the first delivery the adapter is built, and a load report with
                        // action 6 is sent, with type 2 for an empty list or 1 otherwise. Later
                        // deliveries send no load report.
                        if (mAdapter == null) {
                            mAdapter = new MessageAdapter(MessageActivity.this, mMsgList);
                            mListView.setAdapter(mAdapter);
                            if (mMsgList == null || mMsgList.size() <= 0) {
                                if (mNothingLinearLayout != null) {
                                    mNothingLinearLayout.setVisibility(View.VISIBLE);
                                }
                                BackgroundThread.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageReporter.report(ReportContext.from(MessageActivity.this),
                                                1, 2,
                                                (short) 0, "null", 0,
                                                6);
                                    }
                                });
                            } else {
                                BackgroundThread.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageReporter.report(ReportContext.from(MessageActivity.this),
                                                1, 1,
                                                (short) 0, "null", 0,
                                                6);
                                    }
                                });
                            }
                        } else {
                            // Later deliveries switch between the list and the placeholder and
                            // push the new list into the adapter. This whole update is skipped if
                            // the placeholder view was not found in the layout.
                            if (mNothingLinearLayout != null) {
                                if (mMsgList.size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mNothingLinearLayout.setVisibility(View.GONE);
                                } else {
                                    mNothingLinearLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                                mAdapter.setData(mMsgList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onInstall(int resultCode, String message) {
        if (!isFinish) {
            loadData();
        }
    }

    /**
     * Returns null before any onCreate or after the last created instance has been collected. It
     * can return an instance that is already finishing, because onDestroy does not clear the
     * reference.
     */
    public static MessageActivity getRef() {
        return sActivityRef != null && sActivityRef.get() != null ? sActivityRef.get() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK: {
                TipUtil.clearReddot();
                finish();
            }
            break;
            default:
                break;
        }
    }
}
