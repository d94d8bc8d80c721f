/*
 * Parses a JSON message describing an app. It then either opens the system installer on an already
 * downloaded APK named after msg_id, or hands the info to DownLoadService to download it. A
 * missing JSON key falls back to the key's own name as its value. Nothing happens when no activity
 * reference is available. Any exception, including malformed JSON, is logged and swallowed.
 */
package com.ixvotec.download.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.Commons;
import com.ixvotec.webview.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

public class DownLoadPrepare {

     public void prepare(String message) {
         try {
             final DownLoadInfo info = new DownLoadInfo();
             JSONObject jsonObject = new JSONObject(message);
             info.app_download_url = jsonObject.optString("app_download_url", "app_download_url");
             info.app_icon_url = jsonObject.optString("app_icon_url", "app_icon_url");
             info.app_name = jsonObject.optString("app_name", "app_name");
             info.msg_id = jsonObject.optString("msg_id", "msg_id");

             // msg_id becomes part of a file path, so a value holding a path separator is rejected
             // before any path is built.
             if (!isPlainFileName(info.msg_id)) {
                 Log.i("lx", "invalid msg_id: " + info.msg_id);
                 return;
             }

             //本地已有可用的安装包则直接安装，否则下载
             String path = FileUtil.getDownLoadPath() + info.msg_id + ".apk";
             File apkFile = new File(path);
             final Activity activity = AppActivity.getActivityRef();
             if (activity != null) {
                 if (apkFile.exists() && apkFile.isFile()) {
                     Log.i("lx", "本地有这个包");
                     //判断是否可以安装
                     PackageInfo packageArchiveInfo = activity.getPackageManager().getPackageArchiveInfo(path, 0);
                     // getPackageArchiveInfo returns null when the file cannot be parsed as a
                     // package, so a partial or corrupt file is sent to the service to be
                     // downloaded rather than to the installer.
                     if (packageArchiveInfo != null) {
                         Log.i("lx", "开始执行安装");
                         Intent intent = new Intent(Intent.ACTION_VIEW);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent.setDataAndType(Uri.parse("file://" + path),
                                 "application/vnd.android.package-archive");
                         // Started from the application context, which is why
                         // FLAG_ACTIVITY_NEW_TASK is set above.
                         GameApp.mContext.startActivity(intent);
                         return;
                     } else {
                         activity.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 Intent intent = new Intent(activity, DownLoadService.class);
                                 // The extra key must match the one DownLoadService reads in
                                 // onStartCommand, spelling included.
                                 intent.putExtra("dwonloadInfo", info);
                                 Commons.startService(activity, intent);
                             }
                         });
                     }

                 } else {
                     Log.i("lx", "本地没有安装包，直接下载");
                     activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             Intent intent = new Intent(activity, DownLoadService.class);
                             intent.putExtra("dwonloadInfo", info);
                             Commons.startService(activity, intent);
                         }
                     });
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
             Log.i("lx", e.toString());
         }
     }

     private static boolean isPlainFileName(String name) {
         // Checks both '/' and the platform separator; null is rejected as well.
         return name != null && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
     }

}
