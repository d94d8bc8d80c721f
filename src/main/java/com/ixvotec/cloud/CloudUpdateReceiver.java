/*
 * Reacts to a cloud-config update broadcast with work that depends on the current process. The
 * singleton registers itself for the update action when it is built. In the service process,
 * onReceive posts a main-thread message that saves the cloud version and reports the local one,
 * shows a notification on a background thread, and saves the version again directly. In the UI
 * process, it copies the pay switch into preferences through the handler and tells the native
 * layer through a task queue.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvotec.notification.NotificationUtil;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_cloud;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

public class CloudUpdateReceiver extends BroadcastReceiver {

    private static final int MSG_GET_CLOUD_VERSION = 0;

    private static final int MSG_UI_CONFIG_UPDATE = 1;

    private static final String CLOUD_CFG_UPDATE_ACTION = "com.ixvotec.activesdk.cloud_cfg.update";

    /**
     * Bound to the main looper, so both message cases run on the main thread whichever thread
     * delivers the broadcast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GET_CLOUD_VERSION:

                //保存云配置版本到本地
                CloudConfigUpdater.getInstance(GameApp.mContext).saveCloudUpdateAppVersion();
                // Sets the environment's application context before CommonConfig is read on the
                // next lines.
                CloudConfigEnv.setApplicationContext(GameApp.mContext);

                //上报本地云配置版本
                String local_version=CommonConfig.getInstanse().getString("local_version", "none");
                // Reports code 5 with the stored local version, or "none" when nothing has been
                // stored.
                new whitetile2_cloud().report((byte) 5, local_version);

                break;
            case MSG_UI_CONFIG_UPDATE:
                // The trailing true is passed as the fallback when the cloud entry is missing.
                SharePreferenceHelper.setBoolean("key_pay_open",
                        CloudConfigGetter.getInstance().getBooleanValue(2,
                                "section_common", "cloud_key_pay_open", true));
                break;
            }
        }
    };

    private static CloudUpdateReceiver sInstance = null;

    /**
     * Lazy double-checked creation: only the first caller's context is used for registration, and
     * later contexts are ignored.
     */
    public static CloudUpdateReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CloudUpdateReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CloudUpdateReceiver(context);
                }
            }
        }
        return sInstance;
    }

    private CloudUpdateReceiver(Context context) {
        // Getting the instance is what starts listening, and this happens once per process because
        // sInstance is static.
        context.registerReceiver(this, new IntentFilter(CLOUD_CFG_UPDATE_ACTION));
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Initialised on every broadcast so that the process checks below have a context.
        RuntimeCheck.init(context);

        if (RuntimeCheck.IsServiceProcess()) {
            mHandler.sendEmptyMessage(MSG_GET_CLOUD_VERSION);
        }

        if (RuntimeCheck.IsServiceProcess()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    NotificationUtil.checkAndShowNotification(context);
                }
            });

            //保存云配置版本到本地
            CloudConfigUpdater.getInstance(context).saveCloudUpdateAppVersion();

        }

        if (RuntimeCheck.IsUIProcess()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_CONFIG_UPDATE));

            CNodeHandler.addTask(new CNodeHandler.HandleTask() {
                @Override
                public void execute() {
                    //UI进程通知JNI层云配置已更新
                    NativeUtil.cloudUpdateNotify();
                }
            });
        }

        // Runs in every process, storing an empty string when the cloud has no control_ads entry.
        SharePreferenceHelper.setString("key_ad_new_cn",
                CloudConfigGetter.getInstance().getStringValue(2,
                        "section_ad_new_cn", "control_ads", ""));
    }
}
