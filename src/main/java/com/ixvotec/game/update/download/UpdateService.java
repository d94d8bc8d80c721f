/*
 * Runs a background Android service that checks for a newer app build and downloads its APK, but
 * only on Wi-Fi. Start intents, control broadcasts and Wi-Fi or network-up events all lead to
 * checkUpdate. checkUpdate gets update info through UpdateManager when none is held, then calls
 * startDownload and download. The mIsDownLoad flag is shared by these paths, the download
 * callbacks and the stop methods, and it keeps a second transfer from starting while one runs. A
 * bound activity reaches the instance through DownloadBinder, can register an IProgressBack and
 * can stop the transfer.
 */
package com.ixvotec.game.update.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.game.update.HttpUtils;
import com.ixvotec.game.update.R;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.UpdateTask;
import com.ixvotec.game.update.alarm.UpdateAlarm;
import com.ixvotec.game.update.alarm.UpdateNetReceiver;
import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpHandler;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.game.update.utils.Utils;

import java.io.File;
import java.util.List;

public class UpdateService extends Service {
    /**
     * Notification id paired with the tag "uploadLoadSuccess" in sendNotification, so posting
     * again with the same tag and id replaces the earlier notice.
     */
    private static final int    NOTIFY_SUCCESS      = 101;
    /**
     * Activity in this app's package that the finished-download notification opens.
     */
    private static final String INVOKE_CLASS_NAME   = "com.ixvotec.tile2.ui.AppActivity";

    /**
     * Handle of the running transfer; stopDownload and stopDown cancel through it and then clear
     * it.
     */
    private HttpHandler mUpdateHandler;
    /**
     * Set just before the HTTP transfer begins and cleared on success, failure or stop;
     * checkUpdate and the 10001 broadcast skip their work while it is true.
     */
    private boolean     mIsDownLoad; // 是否是下载状态
    /**
     * Stays true unless a start intent's extras carry is_background=false, and a 10001 broadcast
     * sets it back to true.
     */
    private boolean     isBackground  = true;      // 是否是后台
    /**
     * Read from the is_initiative extra and passed to UpdateManager.checkUpdate; it also picks 3
     * rather than 1 in the success report.
     */
    private boolean     isInitiative;
    /**
     * Update being handled; it comes from the tag_update_info extra, UpdateManager's callback or a
     * direct download call, and the callbacks and sendNotification read it.
     */
    private UpdateInfo  mUpdateInfo;

    /**
     * Optional listener set through setOnProgressListener; every call on it is null-guarded, and
     * stopDownload drops it.
     */
    private IProgressBack         mProgressBack;
    private UpdateNetReceiver     mUpdateNetReceiver;

	/**
	 * 启动更新服务
	 */
	public static void startUpdateService(Context context) {
		startUpdateService(context, null);
	}

	public static void startUpdateService(Context context, Bundle bundle) {
		// Extras added here are read in onStartCommand under is_background, is_initiative and
		// tag_update_info.
		Intent intent = new Intent(context.getApplicationContext(), UpdateService.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startService(intent);
	}

    /**
     * 绑定更新服务
     */
    public static void bindUpdateService(Activity activity, ServiceConnection connection) {
        Intent intent = new Intent(activity, UpdateService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, which runs onCreate and so
        // sets the alarm and registers receivers even without a start call.
        activity.bindService(intent, connection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
        // Sets the UpdateAlarm on each creation, then registers the receivers that onDestroy
        // unregisters.
        UpdateAlarm.setUpdateServiceAlarm(UpdateService.this);
        registerReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.d("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A start intent with no extras leaves all three fields unchanged. A bundle
                // missing is_initiative reads as false, and mUpdateInfo becomes null when
                // tag_update_info is absent, which makes checkUpdate fetch fresh info.
                isBackground = bundle.getBoolean("is_background", true);
                isInitiative = bundle.getBoolean("is_initiative");
                mUpdateInfo = (UpdateInfo) bundle.getSerializable("tag_update_info");
            }
        }
        LogUtil.d("onStartCommand--" + isBackground + "---" + isInitiative);
        checkUpdate();

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that only hands back this instance, so bound clients share
        // the started service's fields.
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {

        /**
         * 外部调用，获取服务
         */
        public UpdateService getService() {
            return UpdateService.this;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("service onDestroy");
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
        }
        if (mUpdateNetReceiver != null) {
            unregisterReceiver(mUpdateNetReceiver);
        }

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Returns early while a transfer runs, so repeated starts and network events cannot open a
        // second download.
        if (mIsDownLoad) {
            return;
        }
        if (mUpdateInfo == null) {
            // With no info held, this asks UpdateManager and goes on only when onUpdate is called
            // back.
            UpdateManager.checkUpdate(this, isBackground, isInitiative, null, new UpdateManager.IUpdateBack() {
                @Override
                public void onUpdate(UpdateInfo info) {
                    mUpdateInfo = info;
                    startDownload();
                }
            });
        } else {
            // Info passed in through the start extras skips the remote check.
            startDownload();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // 是下载app逻辑，但只在wifi条件下执行
        if (Utils.isWifiAvailable(this)) {
            // 下载任务，针对后台操作的。1.后台，非活动状态
            if (isBackground && isAppTop()) {
                // Background mode yields while this app's own activity is in front; for example,
                // is_background=true with the game on screen ends here without downloading.
                LogUtil.d("isBackground -- isAppTop---");
                return;
            }
            // 后台下载的逻辑
            if (isBackground) {
                // isInstall 不应该设为true，因为是后台下载。应该等用户采取主动操作，才采取安装，否则安装界面将会弹出
                download(mUpdateInfo, false);
            } else {
                // 活动下载的逻辑
                download(mUpdateInfo, true);
            }
        }
    }

    /**
     * Records the info, then stops if there is no URL, the offered version code is not above the
     * installed one (12 against an installed 12 stops), a finished APK is already present, or no
     * APK path is available. Only after these checks does it set mIsDownLoad and start the
     * transfer. isInstall decides whether success opens the installer or only notifies.
     */
    public void download(final UpdateInfo updateInfo, final boolean isInstall) {
        LogUtil.d("download---" + isInstall);
        // Stored before validation, so a rejected or null info still replaces the held one.
        this.mUpdateInfo = updateInfo;
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.apkUrl)) {
            return;
        }
        if (updateInfo.newVerCode <= Utils.getVersionCode(UpdateService.this)) {
            LogUtil.d("newVerCode < local version");
            return;
        }
        if (UpdateManager.checkLocalUpdate(UpdateService.this, updateInfo)) {
            LogUtil.d("local has apk");
            return;
        }
        // The path asked with true is where the transfer writes; after renameTempFile the install
        // step asks again with false.
        final String apkPath = FileUtils.getApkPath(UpdateService.this, updateInfo, true);
        LogUtil.d("apkPath---" + apkPath);
        if (TextUtils.isEmpty(apkPath)) {
            if (isInstall) {
                // Only user-started downloads show the no-storage toast; background calls return
                // silently.
                Toast.makeText(this, getString(R.string.error_no_sd), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final HttpUtils httpUtils = new HttpUtils();
        // Set before the request so checkUpdate and the 10001 broadcast see a download in
        // progress.
        mIsDownLoad = true;
        mUpdateHandler = httpUtils.download(updateInfo.apkUrl, apkPath, true, new HttpCallBack<File>() {
            // Size from the first onLoading call; it stays 0 if no progress arrives, which turns
            // off the size check in onSuccess.
            long    totalCount = 0;
            boolean isSaveCount = false;

            @Override
            public HttpCallBack<File> progress(boolean progress, int rate) {
                return super.progress(progress, rate);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current) {
                super.onLoading(total, current);
                // Percentage used only for logging: total 2,000,000 and current 500,000 give 25.
                int rate = (int) ((100 * current) / total);
                if (mProgressBack != null) {
                    mProgressBack.onProgress(total, current);
                }
                // Only the first progress call saves the total, in CacheUtils under newVerName
                // plus ":FILE_COUNT", for example "2.1:FILE_COUNT".
                if (!isSaveCount) {
                    isSaveCount = true;
                    totalCount = total;
                    CacheUtils cacheUtils = CacheUtils.get(UpdateService.this);
                    if (cacheUtils != null && UpdateService.this.mUpdateInfo != null) {
                        cacheUtils.put(UpdateService.this.mUpdateInfo.newVerName + ":FILE_COUNT", "" + total);
                    }
                }
                LogUtil.d("background service...progress...." + rate);
            }

            @Override
            public void onSuccess(final File file) {
                super.onSuccess(file);
                LogUtil.d("onSuccess download");
                // Cleared first, so even a rejected file lets a later check start a new download.
                mIsDownLoad = false;
                if (UpdateService.this.mUpdateInfo == null) {
                    return;
                }
                if (file != null && file.exists()) {
                    // A file longer than the first reported total is removed; 1,050 bytes against
                    // a total of 1,000 goes to deleteLocalUpdate.
                    if (totalCount == 0 || file.length() <= totalCount) {
                        String md5 = Md5Util.getFileMD5(file);
                        // Compares the whole-file MD5 with apkMD5 from the update info; on a
                        // mismatch the file is deleted and the listener gets onFail.
                        if (TextUtils.equals(UpdateService.this.mUpdateInfo.apkMD5, md5)) {
                            if (FileUtils.renameTempFile(UpdateService.this, UpdateService.this.mUpdateInfo)) {
                                // Foreground downloads open the installer on the final path and
                                // then tell the listener; background ones post a notice, and only
                                // when notifyUser is set.
                                if (isInstall) {
                                    Utils.install(UpdateService.this, FileUtils.getApkPath(UpdateService.this, UpdateService.this.mUpdateInfo, false));
                                    if (mProgressBack != null) {
                                        mProgressBack.onSuccess();
                                    }
                                } else {
                                    if (UpdateService.this.mUpdateInfo.notifyUser) {
                                        // 通知用户，当后台下载完毕时
                                        sendNotification();
                                    }
                                }
                            } else {
                                // When the rename fails, the local update files are removed and
                                // the listener gets onFail.
                                FileUtils.deleteLocalUpdate(UpdateService.this);
                                if (mProgressBack != null) {
                                    mProgressBack.onFail();
                                }
                                return;
                            }
                        } else {
                            // MD5不一致，删除已下载的文件
                            LogUtil.d("md5 not equal" + file.delete());
                            if (mProgressBack != null) {
                                mProgressBack.onFail();
                            }
                            return;
                        }
                    } else {
                        FileUtils.deleteLocalUpdate(UpdateService.this);
                        return;
                    }
                }
                // Reached after a successful rename, or when the callback got a null or missing
                // file. The report uses 3 for an initiative check and 1 otherwise, and 1 or 2 for
                // forced or optional updates.
                try {
                    //后台更新、静默下载升级
                    if (UpdateService.this.mUpdateInfo != null) {
                        UpdateInfocUtil.reportBackground(
                                UpdateService.this,
                                1,
                                isInitiative ? 3 : 1,
                                UpdateService.this.mUpdateInfo.newVerCode,
                                UpdateService.this.mUpdateInfo.forceUpdate ? 1 : 2,
                                4);
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Clearing the flag lets a later Wi-Fi or network event retry the download.
                mIsDownLoad = false;
                if (mProgressBack != null) {
                    mProgressBack.onFail();
                }
                LogUtil.d("download onFailure---" + t.getMessage() + "errorNo---" + errorNo + "----" + strMsg);
            }
        });
    }

    /**
     * 停止下载。
     */
    public void stopDownload() {
        // Unlike stopDown, this also drops the listener and clears the flag even when no transfer
        // is held.
        if (mUpdateHandler != null) {
            mUpdateHandler.stop();
            LogUtil.d("downHandler stop");
        }
        mIsDownLoad = false;
        mProgressBack = null;
        mUpdateHandler = null;
    }

    private boolean isAppTop() {
        // True only when the top activity of the single front task returned belongs to this app's
        // package.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            if (TextUtils.equals(Utils.getPackageName(this), tasks.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void sendNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Explicit intent to INVOKE_CLASS_NAME that carries the extra notification_update=true.
        Intent invokeIntent = new Intent();
        invokeIntent.setComponent(new ComponentName(Utils.getPackageName(this), INVOKE_CLASS_NAME));
        invokeIntent.putExtra("notification_update", true);
        // Request code 1005 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each post.
        PendingIntent mainActivity = PendingIntent.getActivity(this, 1005, invokeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification();
        notification.tickerText = getString(R.string.app_name);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.update_logo;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = mainActivity;
        // Nothing is posted or reported unless both notifyTitle and notifyDes are non-empty; both
        // are rendered as HTML.
        if (!TextUtils.isEmpty(mUpdateInfo.notifyTitle) && !TextUtils.isEmpty(mUpdateInfo.notifyDes)) {
            notification.setLatestEventInfo(this, Html.fromHtml(mUpdateInfo.notifyTitle), Html.fromHtml(mUpdateInfo.notifyDes), mainActivity);
            notificationManager.notify("uploadLoadSuccess", NOTIFY_SUCCESS, notification);
            // report
            UpdateTask.post(new Runnable() {

                @Override
                public void run() {
                    UpdateInfocUtil.whitetile2_upgrade(Utils.getNetworkType(UpdateService.this), 2, 0, 0, mUpdateInfo.newVerCode, 0, 50);
                }
            });

        }
    }

    /**
     * Handles the "control_service" action by its int extra receive_action. A value of 10002 stops
     * the transfer, and 10001 starts a background download of the held info when none is running.
     * Any other value, or a missing extra read as -1, does nothing.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("onReceive");
            int action = intent.getIntExtra("receive_action", -1);
            if (action == 10002) {
                stopDown();
            } else if (action == 10001 && !mIsDownLoad) {
                // Also puts later checkUpdate runs into background mode; this call passes false,
                // so success only notifies.
                isBackground = true; // 后台下载
                download(mUpdateInfo, false);
            }
        }
    };

    /**
     * 停止下载
     */
    public void stopDown() {
        // Does nothing when no transfer is held, and leaves the listener registered.
        if (mUpdateHandler != null) {
            mUpdateHandler.stop();
            mIsDownLoad = false;
            mUpdateHandler = null;
            LogUtil.d("downHandler stop");
        }
    }

    /**
     * 注册相关广播接收，本地更新
     */
    private void registerReceiver() {
        // Registered for the "control_service" action that mUpdateReceiver decodes.
        IntentFilter intentFilter = new IntentFilter("control_service");
        registerReceiver(mUpdateReceiver, intentFilter);

        mUpdateNetReceiver = new UpdateNetReceiver(this);
        // Wi-Fi enabled and network connected both rerun checkUpdate, which is ignored while
        // downloading. Losing Wi-Fi stops the transfer, matching startDownload's Wi-Fi-only rule.
        mUpdateNetReceiver.setOnNetStatListener(new UpdateNetReceiver.OnNetStatListener() {
            @Override
            public void onWifiEnabled() {
                LogUtil.d("-----onWifiEnabled-");
                checkUpdate();
            }

            @Override
            public void onWifiDisabled() {
                LogUtil.d("-----onWifiDisabled-");
                stopDown();
            }

            @Override
            public void onNetConnected() {
                LogUtil.d("-----onNetConnected-");
                checkUpdate();
            }

            @Override
            public void onNetConnecting() {
                LogUtil.d("-----onNetConnecting-");
            }

            @Override
            public void onConnectingTimeOut() {

            }
        });
    }

    /**
     * onProgress fires on each loading update, and onSuccess only after the installer is opened.
     * onFail fires on transfer failure, rename failure or MD5 mismatch.
     */
    public interface IProgressBack {
        void onProgress(long total, long current);

        void onSuccess();

        void onFail();
    }

    /**
     * Replaces any earlier listener; passing null ends the callbacks.
     */
    public void setOnProgressListener(IProgressBack progressBack) {
        mProgressBack = progressBack;
    }
}
