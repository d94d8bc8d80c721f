/*
 * Shows a one-time "gift received" toast for an auto-gift message once its recommended app can be
 * launched. saveInstallMsg stores the message id in MessageConfig and clears the static flag.
 * Later, showMessageGiftSuccess runs on a background thread: it loads that message and requests
 * the gift through MessageActivity.getGift. On success it marks the message and any related
 * message handled, resets the stored id to -1, sets the flag and posts the toast. The flag
 * isShowGiftSuccessOnce is shared by all three methods and stops repeated attempts once a tip has
 * been shown or nothing is pending.
 */
package com.ixvotec.game.messagebox.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.OnRefreshMessage;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.config.MessageConfig;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.game.messagebox.ui.widget.TipsView;
import com.ixvotec.util.PackageUtil;

import org.json.JSONObject;

public class GiftTipsUtils {
    /**
     * True once the tip has been shown or no gift message is pending; while it is false, every
     * showMessageGiftSuccess call re-checks the stored id.
     */
    static boolean isShowGiftSuccessOnce = false;

    public static void showMessageGiftSuccess(final Context context, final OnRefreshMessage onRefreshMessage) {

        BackgroundThread.execute(new Runnable() {
            @Override
            public void run() {

                if (!isShowGiftSuccessOnce) {

                    long giftMsgId = MessageConfig.getInstance(context).getGiftMsgId();
                    // -1 is the value written after a successful gift, and 0 is also treated as no
                    // id; setting the flag here skips the config read on later calls until
                    // saveInstallMsg clears it.
                    if (giftMsgId == -1 || giftMsgId == 0) {
                        isShowGiftSuccessOnce = true;
                        return;
                    }
                    final Message message = MessageManager.getInstance().getMessage
                            (giftMsgId);

                    // If the message is missing, is not auto-gift, or its app cannot yet be
                    // launched, the flag stays false and a later call tries again.
                    if (message != null && message.getAutoGift() == Message.AUTO_GIFT) {

                        if (PackageUtil.canLaunch(context, message.getRecommendPkg())) {

                            JSONObject requestMsgJson = MessageActivity
                                    .getJsonFromMsg(message);

                            MessageActivity.getGift(message, requestMsgJson,
                                    new MessageHandleCallback() {
                                        @Override
                                        public void onResult(boolean success, Object data) {
                                            // On failure nothing changes, so the stored id and the
                                            // flag remain for a retry.
                                            if (success) {

                                                // The handle time is set before updateMessage so the
                                                // update carries it; the related message below gets
                                                // the same treatment.
                                                message.setHandleTime(System
                                                        .currentTimeMillis());
                                                MessageManager.getInstance().updateMessage
                                                        (message, success);

                                                // -1 and 0 both mean there is no related message.
                                                if (message.getRelatedMsgId() != -1 && (message
                                                        .getRelatedMsgId() != 0)) {
                                                    // 修改关联的激活消息已读
                                                    final Message msgRelated = MessageManager
                                                            .getInstance().getMessage
                                                                    (message
                                                                            .getRelatedMsgId());
                                                    if (msgRelated != null) {
                                                        msgRelated.setHandleTime(System
                                                                .currentTimeMillis());
                                                        MessageManager.getInstance()
                                                                .updateMessage
                                                                        (msgRelated, success);
                                                    }
                                                }
                                                // Clearing the id means later calls stop at the id
                                                // check until saveInstallMsg stores a new one.
                                                MessageConfig.getInstance(context)
                                                        .setGiftMsgId(-1);
                                                isShowGiftSuccessOnce = true;

                                                // 延迟300ms显示领取成功提示
                                                Handler handler = new Handler();
                                                // The Handler binds to the Looper of the thread
                                                // running onResult, so that thread must have one;
                                                // the toast and the refresh run there.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        String rewardTip = context
                                                                .getResources().getString(R
                                                                        .string
                                                                        .message_tag_success);

                                                        // Uses the message's own reward text when present,
                                                        // otherwise the generic success string; the toast is
                                                        // shown for 3000 ms, centered.
                                                        TipsView.showMessageToast(TextUtils
                                                                        .isEmpty(message
                                                                                .getRewardTips()) ?
                                                                        rewardTip :
                                                                        (message.getRewardTips
                                                                                ()), 3000
                                                                , R.drawable
                                                                        .message_tag_success,
                                                                TipsView.POSITION_CENTER);

                                                        // The refresh runs only after the toast, inside the
                                                        // same delayed task.
                                                        if (onRefreshMessage != null) {
                                                            onRefreshMessage.onRefresh();
                                                        }

                                                    }
                                                }, 300);


                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });


    }

    public static void saveInstallMsg(Context context, Message message) {

        // Only auto-gift messages are recorded; the new id replaces any pending one, while other
        // messages leave both the id and the flag untouched.
        if (message.getAutoGift() == Message.AUTO_GIFT) {
            // 激活消息
            isShowGiftSuccessOnce = false;
            MessageConfig.getInstance(context).setGiftMsgId(message.getId());
        }
    }

    // 设置是否显示下载后tips
    public static void setShowGiftOnce(boolean isShowOnce) {
        // The flag is the inverse of the argument: true clears it so the next
        // showMessageGiftSuccess may show a tip, and false sets it to suppress one.
        if (isShowOnce) {
            isShowGiftSuccessOnce = false;
        } else {
            isShowGiftSuccessOnce = true;
        }
    }

}
