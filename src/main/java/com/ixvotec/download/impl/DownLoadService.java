/*
 * A started Service that downloads one APK at a time to a path built from msg_id, shows progress
 * in a custom notification and then opens the system installer. onStartCommand passes the intent's
 * DownLoadInfo to setDownLoadInfo. That method validates it, starts an icon fetch, registers a
 * receiver for taps on the notification and calls initNotify, which builds the notification and
 * starts the download. The isDownLoading flag is set in the transfer's onStart callback and
 * cleared on success or failure. While it is set, new requests only show a toast. Download events
 * are reported through whitetile2_neitui_mofang with the DOWNLOAD_* codes.
 */
package com.ixvotec.download.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.download.core.AjaxCallBack;
import com.ixvotec.download.core.FinalHttp;
import com.ixvotec.report.whitetile2_neitui_mofang;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.webview.util.FileUtil;

import java.io.File;

public class DownLoadService extends Service {
    public NotificationManager mNotificationManager;
    /**
     * A single id, so each progress update replaces the same notification and cancelNotify removes
     * it.
     */
    private final int NOTIFY_ID = 1;

    private TitleBroadcastReceiver bReceiver;
    private RemoteViews mRemoteViews;
    /**
     * The same string is used for the tap PendingIntent and for the receiver's filter, so both
     * must stay equal for taps to arrive.
     */
    public static final String ACTION_TITLE = "com.notifications.intent.action.TitleClick";
    /**
     * The target path of the download; it stays null until a valid DownLoadInfo arrives, and
     * installApk checks for that.
     */
    private String apkSaveTarget;
    private Notification notification;
    private DownLoadInfo downLoadInfo;
    /**
     * The icon shown in the notification; it is filled in asynchronously by getBitmap's listeners
     * and recycled at the end of installApk.
     */
    private Bitmap bitmap;

    private final int DOWNLOAD_START = 101;
    private final int DOWNLOAD_SUCCESS = 102;
    private final int DOWNLOAD_NET_ERROR = 103;
    private final int DOWNLOAD_UN_DOWNLOAD = 100004;
    private boolean isDownLoading = false;
    private String appName;



    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent, or an extra of another type, throws here or inside setDownLoadInfo,
            // and the catch only logs it.
            setDownLoadInfo((DownLoadInfo) intent.getSerializableExtra("dwonloadInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setDownLoadInfo(DownLoadInfo downLoadInfo) {
        // A request made while a transfer runs only shows a toast; the new info is dropped, not
        // queued.
        if (isDownLoading) {
            Toast.makeText(GameApp.mContext,getResources().getString(R.string.download_ing2),Toast.LENGTH_LONG).show();
            return;
        }
        Log.i("lx", "setDownLoadInfo");
        this.downLoadInfo = downLoadInfo;
        appName = this.downLoadInfo.app_name == null ? "" : this.downLoadInfo.app_name;


        // msg_id, the icon URL and the download URL must all be present, and msg_id must hold no
        // separator; otherwise nothing starts.
        if (this.downLoadInfo.msg_id != null && isPlainFileName(this.downLoadInfo.msg_id) && this.downLoadInfo.app_icon_url != null && this.downLoadInfo.app_download_url != null) {

            apkSaveTarget = FileUtil.getDownLoadPath() + this.downLoadInfo.msg_id + ".apk";
            Log.i("lx", "apkSaveTarget:--->" + apkSaveTarget);
            Toast.makeText(GameApp.mContext,getResources().getString(R.string.download_ing1)+appName,Toast.LENGTH_SHORT).show();

            bitmap = getBitmap();

            // Clears notifications left from an earlier run before the receiver and notification
            // are set up again.
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
            // The receiver is registered before initNotify starts the download, so a tap can be
            // handled as soon as the notification appears.
            initButtonReceiver();
            initNotify();


        }

    }

    private static boolean isPlainFileName(String name) {
        // Unlike DownLoadPrepare's check, null is not handled here; setDownLoadInfo checks msg_id
        // for null before calling it.
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    private Bitmap getBitmap() {
        // The request completes asynchronously, so the value returned is whatever bitmap already
        // held. The listeners later set the field to the fetched icon, or to the bundled app_logo
        // on error.
        RequestQueue requestQueue = Volley.newRequestQueue(GameApp.mContext);
        ImageRequest request = new ImageRequest(
                downLoadInfo.app_icon_url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        bitmap = response;
                    }
                }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        bitmap = BitmapFactory.decodeResource(GameApp.mContext.getResources(), R.drawable.app_logo);
                    }
                });
        requestQueue.add(request);
        return bitmap;
    }

    private void cancelNotify() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        //注销广播接收者
        unRegisterReceivers();
    }

    private void initNotify() {
        Log.i("lx", "initNotify");
        notification = new Notification();
        notification.icon = R.drawable.app_logo;
        mNotificationManager = (NotificationManager) GameApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(GameApp.mContext.getPackageName(), R.layout.notifycation_view);
        // Request code 0 with FLAG_UPDATE_CURRENT yields one PendingIntent for ACTION_TITLE. It is
        // used both for the layout's root click and as the notification's content intent.
        PendingIntent pIntent = PendingIntent.getBroadcast(GameApp.mContext, 0, new Intent(ACTION_TITLE), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notifycation_views, pIntent);
        notification.contentIntent = pIntent;

        // The download starts only after the notification objects exist, because onLoading calls
        // showNotify, which uses them.
        startDownload();
    }

    public void startDownload() {
        Log.i("lx", "startDownload");
        if(isDownLoading){
            return;
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.download(downLoadInfo.app_download_url, apkSaveTarget, true, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.i("lx", "onStart");
                isDownLoading = true;
                try {
                    whitetile2_neitui_mofang.reportNeituiCard(30, downLoadInfo.msg_id, downLoadInfo.app_name, DOWNLOAD_START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long count, long current) {

                super.onLoading(count, current);
                // Multiplying before dividing keeps the percentage exact in whole numbers, e.g.
                // 512000 of 2048000 bytes gives 25.
                int progress = (int) (current * 100 / count);
                showNotify(progress);
                Log.i("lx", "onLoading:-->" + progress + "  count:--->" + count + "  current:--->" + current);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.i("lx", "onFailure:  errorCode--->" + errorNo + "msg:--->" + strMsg);
                // HTTP 416 (range not satisfiable) is taken to mean the file is already complete,
                // so the installer opens instead of an error toast.
                if (errorNo == 416) {
                    Log.i("lx", "Code: --->" + errorNo + "msg:--->已经下载成功可直接安装");
                    installApk();
                } else {
                    Toast.makeText(GameApp.mContext, getResources().getString(R.string.download_error1), Toast.LENGTH_SHORT).show();
                    try {
                        whitetile2_neitui_mofang.reportNeituiCard(30, downLoadInfo.msg_id, downLoadInfo.app_name, DOWNLOAD_NET_ERROR, strMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both branches clear the flag and remove the notification together with its
                // receiver.
                isDownLoading = false;
                cancelNotify();
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                Log.i("lx", "onSuccess:---执行安装逻辑");
                try {
                    whitetile2_neitui_mofang.reportNeituiCard(30, downLoadInfo.msg_id, downLoadInfo.app_name, DOWNLOAD_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the notification and receiver stay, so a later tap reaches
                // TitleBroadcastReceiver and opens the installer again.
                installApk();
                isDownLoading=false;
            }
        });
    }

    public void showNotify(int progress) {
        try {
            // At 100 the title switches from the downloading text to the finished text.
            if (progress == 100) {
                mRemoteViews.setTextViewText(R.id.title_tv, appName+getResources().getString(R.string.download_title));
            } else {
                mRemoteViews.setTextViewText(R.id.title_tv,getResources().getString(R.string.download_ing1)+appName);
            }
            mRemoteViews.setImageViewBitmap(R.id.icon_iv, bitmap);
            mRemoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
            notification.contentView = mRemoteViews;
            mNotificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {

        // There is nothing to install before setDownLoadInfo has set a target.
        if (apkSaveTarget == null) {
            return;
        }
        File file = new File(apkSaveTarget);
        if (file.exists() && file.isFile()) {
            Log.i("lx", "本地有这个包");
            //判断是否可以安装
            PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(apkSaveTarget, 0);
            // A parseable package falls through to the install step below.
            if (packageArchiveInfo != null) {
                //安装
            } else {
                // An unparseable file is deleted, with the log showing whether the deletion
                // worked, and the user is told. The next request then finds no file and downloads
                // it again.
                Log.i("lx", "无效的本地安装包，重新下载" + file.delete());
                Toast.makeText(GameApp.mContext, getResources().getString(R.string.download_error3), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        try {
            if (!isPlainFileName(downLoadInfo.msg_id)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(FileUtil.getDownLoadPath() + File.separator + downLoadInfo.msg_id + ".apk")),
                    "application/vnd.android.package-archive");
            GameApp.mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isDownLoading = false;

        // The field is nulled after recycling, so a second installApk call does not recycle the
        // same bitmap twice.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
    }

    /******************************************
     * 注册广播
     *******************************************/

    /**
     * 广播接收者
     */
    public class TitleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("lx", "onReceive");
            // Taps during a transfer are ignored. Afterwards a tap opens the installer and removes
            // both the notification and this receiver.
            if (!isDownLoading) {
                installApk();
                cancelNotify();
            }
        }
    }

    /**
     * 动态注册广播
     */
    public void initButtonReceiver() {
        // Any earlier receiver is removed first, so repeated calls leave exactly one registered.
        unRegisterReceivers();
        bReceiver = new TitleBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TITLE);
        registerReceiver(bReceiver, intentFilter);
    }

    /**
     * 注销广播接收者
     */
    public void unRegisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch logs it and leaves bReceiver unchanged.
        try {
            if (bReceiver != null) {
                unregisterReceiver(bReceiver);
                bReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
