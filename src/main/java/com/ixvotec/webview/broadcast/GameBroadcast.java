/*
 * Carries messages from the web view side to the game through broadcasts limited to this app's
 * package. Each static sender builds an Intent with ACTION and sets the one extra that marks its
 * request. onReceive checks those extras in a fixed order and acts on the first match: it calls
 * into NativeUtil, releases WebIpcProvider, or queues work on CNodeHandler. Nothing is done unless
 * AppActivity still holds an activity that is not finishing, so a broadcast that arrives outside
 * that window is dropped and not retried.
 */
package com.ixvotec.webview.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ipc.WebIpcProvider;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 跟游戏交互的广播
 * </pre>
 */
public class GameBroadcast extends BroadcastReceiver {
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_ERROR = 3;
    /**
     * Every sender sets this action and this app's package name, so onReceive only gets these
     * Intents when the receiver is registered for this action.
     */
    public static final String ACTION = "com.ixvotec.webview.broadcast.gamebroadcast";
    public static final String GAME_LOGIN_CALLBACK = "game_login_callback";
    public static final String GAME_LOGIN_ERROR_INFO = "game_login_error_info";
    public static final String GAME_LOGIN_TYPE = "game_login_type";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SEND_PRIZE_BOOLEAN = "send_prize_boolean";
    public static final String SEND_PRIZE_NUMBER = "send_prize_number";
    public static final String PEPORT_LOGIN_BTN_PV = "peport_login_btn_pv";
    public static final String FEEDBACK_JSON_BOOLEAN = "feedback_json_boolean";

    // 听歌界面跳转广播参数
    public static final String MUSIC_PAYTYPE = "music_paytype";
    public static final String MUSIC_PRICE = "music_price";
    public static final String MUSIC_MID = "music_mid";
    public static final String KILL_PROCESS_BOOLEAN = "kill_process_boolean";
    public static final String KILL_PROCESS_ID = "kill_process_id";
    public static final String MUSIC_DATAS = "music_datas";

    public static final String MUSIC_IDS = "music_ids";
    public static final String MUSIC_JUMP_MID = "music_jump_mid";

    public GameBroadcast() {
    }

    /**
     * type should be TYPE_SUCCESS, TYPE_CANCEL or TYPE_ERROR; notifyGame ignores any other value.
     * error is only passed on for TYPE_ERROR.
     */
    public static void loginCallbackGame(Context context, int type, String error) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(GAME_LOGIN_CALLBACK, true);
        i.putExtra(GAME_LOGIN_TYPE, type);
        i.putExtra(GAME_LOGIN_ERROR_INFO, error);
        context.sendBroadcast(i);
    }

    /**
     * 发送奖励到游戏
     *
     * @param context
     * @param data
     */
    public static void sendPrize(Context context, String data) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(SEND_PRIZE_BOOLEAN, true);
        i.putExtra(SEND_PRIZE_NUMBER, data);
        context.sendBroadcast(i);
    }

    /**
     * 通知游戏上报登录按钮展示统计
     *
     * @param context
     */
    public static void reportLoginBtnPV(Context context) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(PEPORT_LOGIN_BTN_PV, true);
        context.sendBroadcast(i);
    }

    /**
     * 发送活动反馈信息
     *
     * @param context
     */
    public static void sendFeedbackJson(Context context) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(FEEDBACK_JSON_BOOLEAN, true);
        context.sendBroadcast(i);
    }

    /**
     * processID is passed to Process.killProcess in onReceive; a value of -1 only releases the IPC
     * provider.
     */
    public static void sendKillWebProcess(Context context, int processID) {
        Intent i = new Intent();
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra(KILL_PROCESS_BOOLEAN, true);
        i.putExtra(KILL_PROCESS_ID, processID);
        context.sendBroadcast(i);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every branch below is skipped while the game activity is missing or finishing, and the
        // message is not kept for later.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null && !activity.isFinishing()) {
            // Only the first matching extra is handled. For example, an Intent with both
            // SEND_PRIZE_BOOLEAN and MUSIC_IDS only grants the prize.
            if (intent.getBooleanExtra(GAME_LOGIN_CALLBACK, false)) {
                notifyGame(intent);
            } else if (intent.getBooleanExtra(SEND_PRIZE_BOOLEAN, false)) {
                // 通知游戏领取奖励
                sendGamePrize(intent);
            } else if (intent.getBooleanExtra(PEPORT_LOGIN_BTN_PV, false)) {
                // 登录按钮展示统计
                NativeUtil.reportLoginBtnPV();
            } else if (intent.getBooleanExtra(FEEDBACK_JSON_BOOLEAN, false)) {
                // 反馈详情
                postFeedData();
            } else if (intent.getBooleanExtra(KILL_PROCESS_BOOLEAN, false)) {
                // 退出webview进程
                WebIpcProvider.release();
                // -1 is also the default when the extra is missing, so WebIpcProvider.release()
                // runs either way but no process is killed.
                if (intent.getIntExtra(KILL_PROCESS_ID, -1) != -1)
                    android.os.Process.killProcess(intent.getIntExtra(KILL_PROCESS_ID, -1));
            } else if (intent.getIntExtra(MUSIC_MID, 0) != 0) {
                // webview通知游戏跳转到听歌界面
                int price = intent.getIntExtra(MUSIC_PRICE, -1);
                // A mid of 0 selects this branch, but only a positive mid with price and payType
                // set is forwarded. For example, mid=5 with price=-1 does nothing.
                int mid = intent.getIntExtra(MUSIC_MID, 0);
                int payType = intent.getIntExtra(MUSIC_PAYTYPE, -1);

                if (mid > 0 && payType != -1 && price != -1)
                    NativeUtil.pushUnlockMusicNotify(mid, price, payType, true);
            } else if (!TextUtils.isEmpty(intent.getStringExtra(MUSIC_DATAS))) {
                // webview传table数据结构到游戏代表解锁歌曲信息
                NativeUtil.startUnLockSongs(intent.getStringExtra(MUSIC_DATAS));
            } else if (!TextUtils.isEmpty(intent.getStringExtra(MUSIC_IDS))) {
                // webview通知游戏查询歌曲解锁状态
                NativeUtil.startGetUnLockState(intent.getStringExtra(MUSIC_IDS));
            } else if (intent.getIntExtra(MUSIC_JUMP_MID, -1) != -1) {
                // This check comes after the MUSIC_MID one, so the battle jump only runs when
                // MUSIC_MID is 0 or missing. A mid of -1 is dropped.
                NativeUtil.pushGotoBattleNotify(intent.getIntExtra(MUSIC_JUMP_MID, -1));
            }
        }
    }

    private void postFeedData() {
        // The stored feedback JSON is read here on the receiving thread; the CNodeHandler task
        // captures it and later adds the account details.
        final String originData = WebConfigManager.getInstanse(GameApp.mContext).getStringValue("feed_back_json", "");
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                String postData = "";
                try {
                    JSONObject object = new JSONObject(originData);
                    String msg = object.optString("feedback_msg");
                    // Adds two blank lines to feedback_msg, then labelled lines holding
                    // NativeUtil.getFaceBookId(), the channel id, the package name and
                    // NativeUtil.getNetUUid().
                    msg = new StringBuilder(msg).append("\n").append("\n")
                            .append("账户:").append(NativeUtil.getFaceBookId()).append("\n")
                            .append("渠道:").append(Env.getChannelId(GameApp.mContext)).append("\n")
                            .append("包名:").append(GameApp.mContext.getPackageManager().getPackageInfo(GameApp.mContext.getPackageName(), 0).packageName).append("\n")
                            .append("ServiceId:").append(NativeUtil.getNetUUid())
                            .toString();
                    object.put("feedback_msg", msg);
                    postData = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If parsing, the package lookup or any other step throws, postData stays empty
                // and the stored text is posted unchanged.
                postData = TextUtils.isEmpty(postData) ? originData : postData;
                NativeUtil.postFeedbackInfo(postData);
            }
        });

    }

    /**
     * 通知游戏登录结果
     *
     * @param i
     */
    public void notifyGame(Intent i) {
        if (i == null) {
            return;
        }

        // A missing type defaults to 0, which matches no case, so the game gets no callback.
        int type = i.getIntExtra(GAME_LOGIN_TYPE, 0);
        String error = i.getStringExtra(GAME_LOGIN_ERROR_INFO);

        // The first argument is always 1. The second is 0 for success, 1 for cancel and 2 for
        // error, and only the error case passes the message.
        switch (type) {
            case TYPE_CANCEL:
                NativeUtil.loginCallbackOnGLThread(1, 1, null);
                break;
            case TYPE_ERROR:
                NativeUtil.loginCallbackOnGLThread(1, 2, error);
                break;
            case TYPE_SUCCESS:
                NativeUtil.loginCallbackOnGLThread(1, 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * 游戏领取奖励
     *
     * @param i
     */
    public void sendGamePrize(Intent i) {
        if (i == null) {
            return;
        }
        String data = i.getStringExtra(SEND_PRIZE_NUMBER);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt gives 0 for missing or non-numeric fields. For example, {"type":2} gives
            // type=2 and num=0.
            final int type = jsonObject.optInt("type");
            final int num = jsonObject.optInt("num");
            // Parsing happens here, while the native callback runs later as a CNodeHandler task.
            CNodeHandler.addTask(new CNodeHandler.HandleTask() {
                @Override
                public void execute() {
                    NativeUtil.halloweenCallback(type, num);
                }
            });
        } catch (JSONException e) {
            // For invalid JSON the prize is logged and dropped, with no callback.
            e.printStackTrace();
        }

    }

    /**
     * 跟游戏通知跳转听歌界面
     *
     * @param context
     * @param mId
     * @param price
     * @param payType
     */
    public static void sendJumpSongPage(Context context, int mId, int price, int payType) {
        // onReceive only forwards the jump when mId is positive and price and payType are not -1.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MUSIC_MID, mId);
        intent.putExtra(MUSIC_PRICE, price);
        intent.putExtra(MUSIC_PAYTYPE, payType);
        context.sendBroadcast(intent);
    }

    /**
     * 跟游戏批量解锁歌曲
     *
     * @param context
     * @param datas
     */
    public static void sendUnLockSong(Context context, String datas) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MUSIC_DATAS, datas);
        context.sendBroadcast(intent);
    }

    /**
     * 通知游戏跳转到歌曲对战界面
     *
     * @param context
     * @param mId
     */
    public static void sendJumpSongPage(Context context, int mId) {
        // This overload uses MUSIC_JUMP_MID and not MUSIC_MID, so onReceive sends it to the battle
        // jump and not to the unlock notice.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MUSIC_JUMP_MID, mId);
        context.sendBroadcast(intent);
    }

    /**
     * 跟游戏通知查询歌曲是否解锁
     *
     * @param context
     * @param ids
     */
    public static void sendIsSongUnlock(Context context, String ids) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MUSIC_IDS, ids);
        context.sendBroadcast(intent);
    }

}
