/*
 * Answers the game engine's requests on Android: each NativeInterface method either reads a
 * device, package, preference or cloud-config value and returns it, or starts Android work such as
 * sharing, paying, signing in, web pages, notifications, promotions and ads. Answers the engine
 * must receive are posted back through NativeUtil on the GL thread with runOnGLThread, and view
 * work is posted to the main looper with onMainThread, so engine calls and views each run on their
 * own thread. Much of the screen work needs the game screen from AppActivity.getActivityRef() and
 * is skipped, or answered as failed, when that is null. Instance fields carry state between calls:
 * the first game-screen create and resume stamps, the cached message icon, the gift-icon position,
 * the level start time, the sign-in flags and the screen the interstitial was created on.
 */
package com.ixvotec.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.TencentLogin;
import com.ixvotec.PublicMethodImpt;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.ad.AdControlUtil;
import com.ixvotec.ad.AdsFactory;
import com.ixvotec.ad.IAdListener;
import com.ixvotec.ad.IAds;
import com.ixvotec.ad.ToutiaoFullVideoAd;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.download.impl.DownLoadPrepare;
import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.MessageExtend;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.game.messagebox.ui.util.TipUtil;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.internalpush.CMPPromotion;
import com.ixvotec.notification.NotificationUtil;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.PayManager;
import com.ixvotec.pay.ipc.PayUILogic;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.MessageBoxHost;
import com.ixvotec.tile2.export.DumpReportFinishReceiver;
import com.ixvotec.tile2.export.DumpReportService;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tile2.ui.SongMixShareActivity;
import com.ixvotec.tile2.ui.SpringShareActivity;
import com.ixvotec.tile2.ui.TipsGetGiftSuccedDialog;
import com.ixvotec.tiles2.BuildConfig;
import com.ixvotec.tiles2.R;
import com.ixvotec.tiles2_cn.wxapi.WechatHelper;
import com.ixvotec.ui.EditTextDialog;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_ad;
import com.ixvotec.webview.broadcast.WebBroadcast;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.util.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program's side of NativeUtil: each engine request is done here through the project's parts.
 */
public class NativeInterfaceImpl implements NativeInterface {
    /**
     * Keys of the separate sound-mix preference file (SOUND_MIXSHARE_PREF_NAME), kept apart from
     * the SharePreferenceHelper store that the other settings use; both values read as 0 until
     * they are first written.
     */
    private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
    private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
    private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2.soundmix";
    /**
     * The phone config ships in the assets under PHONE_CFG_ASSET_PATH; a copy named
     * PHONE_CFG_FILE_PATH in the app's files folder wins in getPhoneCfg whenever it exists and
     * reads as non-empty text.
     */
    private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json";
    private static final String PHONE_CFG_FILE_PATH = "phonecfg.json";
    /** The engine's code for this platform (Android). */
    private static final int PLATFORM_ANDROID = 1;

    /**
     * Stamped when this object is built, which is the start time the engine reads back; the two
     * stamps after it stay 0 until GameScreenTimes fills them, so 0 means the game screen has not
     * yet been created or resumed.
     */
    private final long mAppStartTime = System.currentTimeMillis();
    private long mAppInitEndTime;
    private long mActiveResumeEndTime;
    /**
     * Only read and written through getLoginSelectAccount and setLoginSelectAccount; starts false.
     */
    private boolean mLoginSelectAccount;

    /**
     * Lifecycle callbacks can only be registered on the Application, so with any other context, or
     * none, both screen stamps stay 0. Field initializers and the instance initializer block
     * further down run before this body, so the message box is already set up when the callbacks
     * are registered.
     */
    public NativeInterfaceImpl() {
        if (GameApp.mContext instanceof Application) {
            ((Application) GameApp.mContext).registerActivityLifecycleCallbacks(new GameScreenTimes());
        }
    }

    /** Stamps the game screen's first create and first resume, the ends of the app's init and activation. */
    private class GameScreenTimes implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The zero check keeps only the first create: a later recreation of the game screen
            // leaves the stamp unchanged, so it marks the end of the app's first init.
            if (activity instanceof AppActivity && mAppInitEndTime == 0) {
                mAppInitEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Same rule for resume: every later pause and resume cycle of the game screen leaves
            // the first stamp in place.
            if (activity instanceof AppActivity && mActiveResumeEndTime == 0) {
                mActiveResumeEndTime = System.currentTimeMillis();
            }
        }

        /**
         * The remaining callbacks are required by the interface and take no stamps.
         */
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

    /**
     * Service, resource and preference lookups in this class go through this application-wide
     * context, so GameApp.mContext must be set before these methods run.
     */
    private static Context context() {
        return GameApp.mContext;
    }

    /**
     * Reads to the end in 4 KB chunks and decodes the bytes as UTF-8; the finally closes the
     * stream even when reading fails, while the IOException still reaches the caller. Example:
     * 10,000 bytes take reads of 4096, 4096 and 1808 bytes before read returns -1.
     */
    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * getRealMetrics measures the whole display, system bars included, unlike getMetrics, which
     * leaves out the area they take; the screen size getters and getVirtualButton rely on that
     * difference.
     */
    private static DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    private static void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }

    // Device/system info & app state

    @Override
    public int getPlatformType() {
        return PLATFORM_ANDROID;
    }

    @Override
    public int getSdkVer() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public boolean isHasSimCard() {
        // Only a SIM in the READY state counts; absent, locked or unknown states give false, as
        // does a device with no telephony service.
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public int getVirtualButton() {
        // The navigation bar's height in pixels: the real display height minus the usable height.
        // Example: a real height of 2340 and usable 2214 give 126. Math.max keeps the result at 0
        // rather than negative if the usable height ever exceeds the real one.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return Math.max(0, realMetrics().heightPixels - dm.heightPixels);
    }

    @Override
    public boolean isHaveVirtualButton() {
        // Any positive gap counts as a bar, even one of a few pixels.
        return getVirtualButton() > 0;
    }

    @Override
    public void throwDebugException(String name) {
        // The unchecked exception is not caught here, so it propagates to whatever made the call,
        // carrying name as its message.
        throw new RuntimeException(name);
    }

    @Override
    public String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getProduct() {
        return Build.PRODUCT;
    }

    @Override
    public String getBoard() {
        return Build.BOARD;
    }

    @Override
    public String getDisplay() {
        return Build.DISPLAY;
    }

    @Override
    public String getHardware() {
        return Build.HARDWARE;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getID() {
        return Build.ID;
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getPhoneModel() {
        return GameApp.getPhoneModel();
    }

    @Override
    public String getCpuName() {
        return GameApp.getCpuName();
    }

    /** A random id made once per install and kept in the preferences. */
    @Override
    public String getUUID() {
        // On the first call nothing is stored, so a random UUID with its four dashes removed (32
        // hex characters) is saved under key_uuid; later calls return that value until the app's
        // data is cleared.
        String uuid = SharePreferenceHelper.getString("key_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharePreferenceHelper.setString("key_uuid", uuid);
        }
        return uuid;
    }

    @Override
    public String getAndroidId() {
        // Settings.Secure.getString may return null, which is turned into "" so getAndroidIdLast
        // and other callers need no null check.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The last hex digit of the Android id, 0 when it has none. */
    @Override
    public int getAndroidIdLast() {
        String id = getAndroidId();
        if (id.isEmpty()) {
            return 0;
        }
        // Character.digit with radix 16 maps 0-9 and a-f in either case to 0-15 and anything else
        // to -1, which is reported as 0. Example: an id ending in "c" gives 12.
        int digit = Character.digit(id.charAt(id.length() - 1), 16);
        return digit < 0 ? 0 : digit;
    }

    /** An id built from the build fields, the same on every install on one device model and build. */
    @Override
    public String getUniquePsuedoID() {
        // Each build field adds the last decimal digit of its length after a leading "35": a BOARD
        // of 6 characters adds "6", a MODEL of 11 adds "1". The string's hashCode fills the high
        // 64 bits (the int widened with its sign) and the fingerprint's hashCode the low ones, so
        // the value has UUID form but is not random.
        String shortId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(shortId.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    /** No advertising-id service runs on this device build, so there is no id to give. */
    @Override
    public String getDeviceAdId() {
        return "";
    }

    @Override
    public String getAppId() {
        // Fixed at build time, unlike getpkName, which asks the running context.
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public String getpkName() {
        return context().getPackageName();
    }

    /**
     * Any failure of the lookup, such as NameNotFoundException, yields null, and both version
     * getters then fall back to the BuildConfig values.
     */
    private PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getVersionName() {
        PackageInfo info = packageInfo();
        // The package info's versionName may itself be null, which also falls back to the build
        // value.
        return info == null || info.versionName == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    @Override
    public String getVersionCode() {
        PackageInfo info = packageInfo();
        // The int versionCode field, turned into text for the engine.
        return String.valueOf(info == null ? BuildConfig.VERSION_CODE : info.versionCode);
    }

    @Override
    public long getAppStartTime() {
        return mAppStartTime;
    }

    @Override
    public long getAppInitEndTime() {
        return mAppInitEndTime;
    }

    @Override
    public long getActiveResumeEndTime() {
        return mActiveResumeEndTime;
    }

    /** Starts the app afresh from its launcher screen, closing the current task. */
    @Override
    public void restartApp() {
        // getLaunchIntentForPackage gives null for a package without a launcher screen; then
        // nothing happens.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed to start a screen from a non-activity context, and with CLEAR_TASK
        // the current screens are removed so the launcher screen starts alone; the process is not
        // ended here, so static state carries over.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context().startActivity(intent);
    }

    @Override
    public boolean hasAccelerometerSensor() {
        SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    @Override
    public int getScreenWidth() {
        return realMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return realMetrics().heightPixels;
    }

    /** This process's total PSS in kB. */
    @Override
    public int getTotalPssUsed() {
        // getProcessMemoryInfo returns one entry per pid passed; only this process's pid goes in,
        // so index 0 is this process. getTotalPss is in kilobytes: 150 MB of PSS comes back as
        // about 153600.
        Debug.MemoryInfo[] infos = ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    /** The files this process holds open, one a line. */
    @Override
    public String getOpenFileList() {
        // /proc/self/fd holds one entry per open descriptor, named by its number and linking to
        // the file, socket or pipe behind it; getCanonicalPath follows that link. listFiles gives
        // null when the folder can't be read, and the result is then an empty string.
        File[] fds = new File("/proc/self/fd").listFiles();
        StringBuilder sb = new StringBuilder();
        if (fds != null) {
            for (File fd : fds) {
                try {
                    sb.append(fd.getCanonicalPath()).append('\n');
                } catch (IOException e) {
                    // When the link can't be resolved the descriptor number is listed instead, so
                    // the line count still equals the descriptors seen.
                    sb.append(fd.getName()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String readFile(String path) {
        try {
            // A missing, unreadable or undecodable file gives "", the same as an empty file, so
            // callers such as getPhoneCfg treat both alike.
            return readStream(new FileInputStream(path));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getFilesDir() {
        return context().getFilesDir().getAbsolutePath();
    }

    /** The folder the engine writes its debug dumps to: the crash folder that a debug upload zips. */
    @Override
    public String getCDbgPath() {
        // mkdirs returns false both when the folder already exists and when it can't be made; the
        // path is returned either way.
        File dir = new File(Env.getExternalFilesDirPath(context()), "ccrash");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public AssetManager getAssetManager() {
        return context().getAssets();
    }

    /** The zone's offset from GMT in hours. */
    @Override
    public int getTimeZone() {
        // getRawOffset leaves out daylight saving, and integer division truncates toward zero, so
        // UTC+5:30 gives 5 and UTC-3:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    @Override
    public String UrlEncode(String url) {
        try {
            // Form encoding: a space becomes "+" and reserved characters become percent escapes,
            // so "a b&c" turns into "a+b%26c". Any exception, including one from a null url,
            // returns the input unchanged.
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    @Override
    public String UrlDecode(String url) {
        try {
            // "+" decodes to a space; a malformed escape such as "%zz" makes decode throw, and the
            // input comes back untouched.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /** Dumps the log to logcat.txt in the cache folder; null when the log cannot be read. */
    @Override
    public File getLogcat(Context context) {
        // -d dumps the current buffer and exits instead of following it, which lets waitFor
        // return; -f writes straight into the file, and threadtime adds the time and thread ids to
        // each line.
        File file = new File(context.getCacheDir(), "logcat.txt");
        try {
            Process process = Runtime.getRuntime().exec("logcat -v threadtime -d -f " + file.getAbsolutePath());
            try {
                process.waitFor();
            } finally {
                // destroy in the finally releases the process even when waitFor is interrupted;
                // the interruption then lands in the catch and null is returned.
                process.destroy();
            }
        } catch (Exception e) {
            return null;
        }
        return file.exists() ? file : null;
    }

    @Override
    public String getCountryCode() {
        // ISO codes of the default locale, such as "CN" for the country and "zh" for the language;
        // a locale without a country gives "".
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    private String simOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC as one string, such as "46000"; no
        // telephony service or no SIM gives "", so getMcc and getMnc both return "".
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    @Override
    public String getMcc() {
        String op = simOperator();
        // The MCC is the first three digits: "46000" gives "460"; a shorter string gives "".
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    @Override
    public String getMnc() {
        String op = simOperator();
        // The MNC is the rest, two or three digits: "46000" gives "00" and "310260" gives "260";
        // exactly three digits or fewer give "".
        return op.length() > 3 ? op.substring(3) : "";
    }

    @Override
    public int getSoundOutputSampleReate() {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // The property is a decimal string such as "48000"; a missing manager or property gives
        // null, which parseInt rejects, and 44100 is returned instead.
        String rate = am == null ? null : am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        try {
            return Integer.parseInt(rate);
        } catch (Exception e) {
            return 44100;
        }
    }

    @Override
    public boolean getIsQuickLoad() {
        return GameApp.isQuickLoad;
    }

    @Override
    public boolean isUIProcess() {
        return RuntimeCheck.IsUIProcess();
    }

    @Override
    public boolean isServiceProcess() {
        return RuntimeCheck.IsServiceProcess();
    }

    @Override
    public boolean isReportService() {
        return ReportService.isRunning();
    }

    // Channel / store flavour

    @Override
    public String getChannel() {
        // The numeric channel id, handed to the engine as text.
        return String.valueOf(Env.getChannelId(context()));
    }

    @Override
    public String getChildChannel() {
        return Env.getChildChannel(context());
    }

    @Override
    public boolean isMobileChannel() {
        // The flavour is fixed at build time, so each of these checks gives the same answer for
        // the life of the install.
        return "mobile".equals(BuildConfig.FLAVOR);
    }

    @Override
    public boolean isAliBabaChannel() {
        return "alibaba".equals(BuildConfig.FLAVOR);
    }

    @Override
    public boolean isBaidu() {
        return "baidu".equals(BuildConfig.FLAVOR);
    }

    @Override
    public boolean isXiaoMi() {
        return "xiaomi".equals(BuildConfig.FLAVOR);
    }

    @Override
    public boolean isXiaomiActAvailable() {
        // Needs both the xiaomi flavour and the installed game-center package; openXiaoMiActivity
        // uses this as its guard before opening that package.
        return isXiaoMi() && PackageUtil.isHasPackage(context(), "com.xiaomi.gamecenter");
    }

    @Override
    public void openXiaoMiActivity() {
        if (isXiaomiActAvailable()) {
            openApp("com.xiaomi.gamecenter");
        }
    }

    @Override
    public boolean isHasGooglePlayServices() {
        return PackageUtil.isHasPackage(context(), "com.google.android.gms");
    }

    @Override
    public boolean isGPAvailable() {
        // PKG_STORE is declared with the outside-launch helpers further down; a static constant
        // may be used before its place in the source.
        return PackageUtil.isHasPackage(context(), PKG_STORE);
    }

    /** The Google accounts on the device, comma separated. */
    @Override
    public String getGoogleIds() {
        StringBuilder sb = new StringBuilder();
        try {
            // getAccountsByType throws SecurityException without the account permission, and the
            // result is then "". A comma goes before each name once sb holds one: accounts a and b
            // give "a,b".
            for (Account account : AccountManager.get(context()).getAccountsByType("com.google")) {
                sb.append(sb.length() == 0 ? "" : ",").append(account.name);
            }
        } catch (SecurityException e) {
            // no permission to list accounts
        }
        return sb.toString();
    }

    // Network

    private NetworkInfo activeNetwork() {
        // Null when the connectivity service or an active network is missing; both network getters
        // treat null as no connection.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @Override
    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "" without a connection. */
    @Override
    public String getNetWork() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, ethernet and Bluetooth included, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    @Override
    public String getWIFILocalIpAdress() {
        // The Wi-Fi service is taken from the application context, the usual way to avoid tying it
        // to a shorter-lived context; no service or no connection info leaves ip at 0.
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    // Cloud config / A-B tests / phone cfg

    @Override
    public long getLongValue(int enumCFGData, String moduleTag, String keyTag, long defaultContent) {
        // Each typed getter passes its arguments straight to CloudConfigGetter; enumCFGData
        // selects the data set, and defaultContent is handed on for the getter to fall back on.
        return CloudConfigGetter.getInstance().getLongValue(enumCFGData, moduleTag, keyTag, defaultContent);
    }

    @Override
    public int getIntValue(int enumCFGData, String moduleTag, String keyTag, int defaultContent) {
        return CloudConfigGetter.getInstance().getIntValue(enumCFGData, moduleTag, keyTag, defaultContent);
    }

    @Override
    public String getStringValue(int enumCFGData, String moduleTag, String keyTag, String defaultContent) {
        return CloudConfigGetter.getInstance().getStringValue(enumCFGData, moduleTag, keyTag, defaultContent);
    }

    @Override
    public boolean getBooleanValue(int enumCFGData, String moduleTag, String keyTag, boolean defaultContent) {
        return CloudConfigGetter.getInstance().getBooleanValue(enumCFGData, moduleTag, keyTag, defaultContent);
    }

    @Override
    public double getDoubleValue(int enumCFGData, String moduleTag, String keyTag, double defaultContent) {
        return CloudConfigGetter.getInstance().getDoubleValue(enumCFGData, moduleTag, keyTag, defaultContent);
    }

    @Override
    public String getData(int enumCFGData, String paramName) {
        return CloudConfigGetter.getInstance().getData(enumCFGData, paramName);
    }

    @Override
    public String[] getDatas(int enumCFGData, String paramName) {
        return CloudConfigGetter.getInstance().getDatas(enumCFGData, paramName);
    }

    @Override
    public String getCloudConfigVersion() {
        // Reads the stored local version string, giving "none" when that key holds nothing.
        return CommonConfig.getInstanse().getString("local_version", "none");
    }

    @Override
    public void loadCloudData() {
        // The reload runs on the background thread, so this call returns before the data is
        // reloaded.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                CloudConfig.getInstance().reloadData();
            }
        });
    }

    @Override
    public int getABTestType() {
        // These four ids read data set 2 of the cloud config with 0 as the default; the phone
        // config version below reads the same set.
        return getIntValue(2, "section_abtest", "abtest_type", 0);
    }

    @Override
    public int getABCTestCode() {
        return getIntValue(2, "section_abtest", "abc_test_code", 0);
    }

    @Override
    public int getShareABTestType() {
        return getIntValue(2, "section_abtest", "share_abtest_type", 0);
    }

    @Override
    public int getTadId() {
        return getIntValue(2, "section_ad", "tad_id", 0);
    }

    /** The phone config the cloud delivered (kept in the files folder), else the one shipped in the assets. */
    @Override
    public String getPhoneCfg() {
        File file = new File(context().getFilesDir(), PHONE_CFG_FILE_PATH);
        // An existing file that reads as "" (empty or unreadable) also falls back to the copy in
        // the assets.
        String cfg = file.exists() ? readFile(file.getAbsolutePath()) : "";
        return TextUtils.isEmpty(cfg) ? readPhoneCfgFromAsset() : cfg;
    }

    @Override
    public String readPhoneCfgFromAsset() {
        try {
            return readStream(context().getAssets().open(PHONE_CFG_ASSET_PATH));
        } catch (IOException e) {
            return "";
        }
    }

    /** The "ver" of one category of the phone config, 0 when absent. */
    @Override
    public int getPhoneCfgVer(String category) {
        try {
            JSONObject cfg = new JSONObject(getPhoneCfg());
            // An empty category reads "ver" from the top level. Example: with {"audio":{"ver":3}},
            // category "audio" gives 3 and "video" gives 0. Text that isn't JSON, including ""
            // when no config can be read, lands in the catch and gives 0.
            JSONObject item = TextUtils.isEmpty(category) ? cfg : cfg.optJSONObject(category);
            return item == null ? 0 : item.optInt("ver", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getCloudPhoneConfigVersion() {
        return getStringValue(2, "section_phone_cfg", "phone_cfg_version", "");
    }

    // Preferences / language

    @Override
    public void setSharedPreferenceBoolean(String key, boolean value) {
        // These setters write through SharePreferenceHelper, the same store that getUUID, the
        // language choice and the song-unlock flags use.
        SharePreferenceHelper.setBoolean(key, value);
    }

    @Override
    public void setSharedPreferenceInt(String key, int value) {
        SharePreferenceHelper.setInt(key, value);
    }

    @Override
    public void setSharedPreferenceLong(String key, long value) {
        SharePreferenceHelper.setLong(key, value);
    }

    /**
     * A separate private preference file, so the sound-mix values can't collide with keys in
     * SharePreferenceHelper's store.
     */
    private static SharedPreferences mixPrefs() {
        return context().getSharedPreferences(SOUND_MIXSHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getUserEnableMix() {
        return mixPrefs().getInt(KEY_USER_ENABLE_MIX, 0);
    }

    @Override
    public int setUserEnableMix(int isMix) {
        // apply writes asynchronously; the value is returned at once so the engine can take it as
        // the new state.
        mixPrefs().edit().putInt(KEY_USER_ENABLE_MIX, isMix).apply();
        return isMix;
    }

    @Override
    public int getDecodeSimpleTime() {
        return mixPrefs().getInt(KEY_DECODE_SIMPLE_TIME, 0);
    }

    @Override
    public int setDecodeSimpleTime(int decodeSimpleTime) {
        mixPrefs().edit().putInt(KEY_DECODE_SIMPLE_TIME, decodeSimpleTime).apply();
        return decodeSimpleTime;
    }

    /** Keeps the game's language choice and applies it to the app's resources. */
    @Override
    public void setLanguage(String language, String country) {
        // Both parts are stored before the resources change, so onCLanguage can re-apply them; its
        // "zh" and "CN" defaults matter only if this has never run.
        SharePreferenceHelper.setString("key_language_selected", language);
        SharePreferenceHelper.setString("key_country_selected", country);
        LanguageManager.getInstance().init(context(), language, country);
    }

    /** Re-applies the stored language choice after the system's language changed. */
    @Override
    public void onCLanguage() {
        Commons.setLanguage(context(), SharePreferenceHelper.getString("key_language_selected", "zh"),
                SharePreferenceHelper.getString("key_country_selected", "CN"));
    }

    /** The app's string resource of that name, "" when there is none. */
    @Override
    public String getStringByTid(String resId) {
        // getIdentifier looks the name up at run time and returns 0 for an unknown one;
        // "installsuccess", for example, finds the text that showRecommendSuccessToast shows.
        int id = context().getResources().getIdentifier(resId, "string", context().getPackageName());
        return id == 0 ? "" : context().getString(id);
    }

    // OnGLThread / notify forwarders: the same-named native on the GL thread

    @Override
    public void notifyAttentionWechatPulicOnGLThread() {
        // Arguments are captured as final values and the call runs later on the GL thread, so the
        // caller gets no result and the engine may not have handled the event when this returns;
        // each forwarder below works the same way.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.notifyAttentionWechatPublicSuccess();
            }
        });
    }

    @Override
    public void receiveFriendInviteUserIdOnGLThread(final String userId) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.receiveFriendInviteUserId(userId);
            }
        });
    }

    @Override
    public void shareCallbackOnGLThread(final int result, final int type) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.shareCallback(result, type);
            }
        });
    }

    @Override
    public void notifyTokenChangedOnGLThread(final int type, final String token) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.notifyTokenChanged(type, token);
            }
        });
    }

    @Override
    public void reqInvitableFriendsCallbackOnGLThread(final int result, final String json) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reqInvitableFriendsCallback(result, json);
            }
        });
    }

    @Override
    public void gameRequestCallbackOnGLThread(final int result, final int type) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.gameRequestCallback(result, type);
            }
        });
    }

    @Override
    public void reqPlayGamesUserInfoCallBackOnGLThread(final String userInfo) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reqPlayGamesUserInfoCallBack(userInfo);
            }
        });
    }

    @Override
    public void reqMeInfoCallbackOnGLThread(final int result, final String userInfo, final boolean isLogin) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reqMeInfoCallback(result, userInfo, isLogin);
            }
        });
    }

    @Override
    public void reqMeFriendsCallbackOnGLThread(final int result, final String json) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reqMeFriendsCallback(result, json);
            }
        });
    }

    @Override
    public void loginCallbackOnGLThread(final int type, final int errCode, final String token) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.loginCallback(type, errCode, token);
            }
        });
    }

    @Override
    public void sendEmailCallbackOnGLThread(final int stateCode) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.sendEmailCallback(stateCode);
            }
        });
    }

    @Override
    public void notifyCloudDataChanged() {
        // Not named OnGLThread, but it posts to the GL thread in the same way, as do the two
        // data-change notices after it.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onCloudDataChanged();
            }
        });
    }

    @Override
    public void notifyLevelingDataChanged() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onLevelingDataChanged();
            }
        });
    }

    @Override
    public void notifyCdFragmentDataChanged() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onCdFragmentDataChanged();
            }
        });
    }

    // Share / WeChat official account

    // Share scenes: they pick the share's preview image (ShareContent) and its report tab.
    private static final int SCENE_RESULT_PAGE = 2;
    private static final int SCENE_RANKING = 6;
    private static final int SCENE_RED_PACKET = 10;
    private static final int SCENE_BLESSING = 11;
    private static final int SCENE_EVENT = 13;
    private static final int SCENE_COLLECTION = 14;
    /** Share type of the system share sheet. */
    private static final int SHARE_TYPE_OTHERS = 5;
    /** SpringShareActivity's "from" of a share screen without red packet or reports. */
    private static final int SHARE_SCREEN_PLAIN = 0;

    /**
     * Each share call below goes through this one helper instance.
     */
    private static ShareHelper share() {
        return ShareHelper.getInstance();
    }

    /** WeChat when it can take the share, else the system share sheet. */
    private static int wechatOrOthers() {
        return share().isSupportWechat() ? ShareHelper.SHARE_TYPE_WECHAT : SHARE_TYPE_OTHERS;
    }

    /** Reports a tap on a share button that shares nothing itself. */
    private static void reportShareClick(int scene, int type, int clickType) {
        // The scene maps to the report tab, and the scene with the type to the area; the last
        // argument, 2, is passed on as it stands.
        share().reportShareData(FBInfocClient.getTabByScene(scene), clickType,
                FBInfocClient.getArea1BySceneAndType(scene, type), 2);
    }

    @Override
    public void preSalesShare() {
        // The event scene with no title, text or image leaves the content to ShareHelper; the
        // target is WeChat when supported, else the system sheet.
        share().share(wechatOrOthers(), SCENE_EVENT, null, null, null);
    }

    /** Shares the recorded track at path on the platform market, in scene mode; false when it can't be read. */
    @Override
    public boolean ShareMusicTrack(String path, int mode, int market) {
        // The track goes through the static ShareCommons.sTrackJson rather than the share call, so
        // it has to be set before share runs; a failed read returns false before sharing and
        // leaves the previous value in place.
        try {
            ShareCommons.sTrackJson = readStream(new FileInputStream(path));
        } catch (IOException e) {
            return false;
        }
        // market is passed as the share type and mode as the scene.
        share().share(market, mode, null, null, null);
        return true;
    }

    @Override
    public void energyShare(int type) {
        share().share(type, SCENE_EVENT, null, null, null);
    }

    @Override
    public boolean isSupportWexinShare() {
        return share().isSupportWechat();
    }

    @Override
    public boolean isSupportQQ() {
        return share().isSupportQQ();
    }

    @Override
    public boolean isSupportWechatPublic() {
        // Answered by the same WeChat check as isSupportWexinShare, so the two always agree.
        return share().isSupportWechat();
    }

    @Override
    public void collectionWallShare() {
        share().share(wechatOrOthers(), SCENE_COLLECTION, null, null, null);
    }

    @Override
    public void resultPageClickShare(int shareType, int clickType) {
        reportShareClick(SCENE_RESULT_PAGE, shareType, clickType);
    }

    @Override
    public void clickHalloweenShare(int type, int clickType) {
        reportShareClick(SCENE_EVENT, type, clickType);
    }

    @Override
    public void subscriptionClickShare(int type) {
        reportShareClick(SCENE_EVENT, type, 0);
    }

    @Override
    public void showAttentionWeChatPublicDialog() {
        share().showAttentionWeChatPublic(context());
    }

    /** A red packet goes with the blessing scene unless it comes from the red-packet screen (from 1). */
    @Override
    public void redpacketShare(String title, String description, String btn, String imagePath, int from, int redpacketType) {
        // Example: from 1 picks SCENE_RED_PACKET (10); any other value picks SCENE_BLESSING (11).
        share().share(wechatOrOthers(), from == 1 ? SCENE_RED_PACKET : SCENE_BLESSING, title, description, imagePath);
    }

    @Override
    public boolean hadGetWechatPublicReward() {
        return share().hadGetWechatPublicReward();
    }

    @Override
    public void wechatPublicRewardCallback() {
        share().wechatPublicRewardCallback();
    }

    /** Shares the result-page screenshot at imageUrl. */
    @Override
    public void pictureShare(int type, String imageUrl, String musicId) {
        // The content type is set on shared static state before share reads it, and stays 1 for
        // later shares until something changes it.
        ShareCommons.sShareContentType = 1;
        share().share(type, SCENE_RESULT_PAGE, null, null, imageUrl);
    }

    @Override
    public void socialShare(String title, String message, String imageUri, int target) {
        share().socialShare(title, message, imageUri, target);
    }

    // The share, love-song and Christmas share screens are one screen, the spring share screen.
    @Override
    public void launchShareActivity(int type) {
        launchSpringShareActivity(type);
    }

    @Override
    public void launchLoveShareActivity(int type) {
        launchSpringShareActivity(type);
    }

    @Override
    public void launchChristmasShareActivity() {
        launchSpringShareActivity(SHARE_SCREEN_PLAIN);
    }

    /** Opens the song-mix share screen over the track recorded at path; the engine names the song. */
    @Override
    public void launchSongMixShareActivity(String path, String name) {
        // Unlike ShareMusicTrack, a failed read clears sTrackJson to null and the screen still
        // opens, so a track from an earlier share is not shown with it.
        try {
            ShareCommons.sTrackJson = readStream(new FileInputStream(path));
        } catch (IOException e) {
            ShareCommons.sTrackJson = null;
        }
        Activity act = AppActivity.getActivityRef();
        // Starts from the game screen when it is up, else from the application context.
        SongMixShareActivity.start(act != null ? act : context(), name, NativeUtil.getShareDescription());
    }

    @Override
    public void collectionWallClickShareBtn(int type, String title, String message, String imageUri) {
        share().share(type, SCENE_COLLECTION, title, message, imageUri);
    }

    @Override
    public void selectImage() {
        // Without a game screen the engine gets a failed result with an empty path at once, rather
        // than waiting for a picker that never opens.
        Activity act = AppActivity.getActivityRef();
        if (act != null) {
            share().selectImage(act);
        } else {
            NativeUtil.notifySelectImageResult(false, "");
        }
    }

    @Override
    public void resultPageClickShare() {
        // The overload without arguments reports share type 0 and click type 0.
        reportShareClick(SCENE_RESULT_PAGE, 0, 0);
    }

    @Override
    public void rankingShare(int type, String imagePath) {
        share().share(type, SCENE_RANKING, null, null, imagePath);
    }

    @Override
    public void subscriptionShare(int type, String imagePath) {
        share().share(type, SCENE_EVENT, null, null, imagePath);
    }

    @Override
    public void halloweenShare(int type, String title, String imagePath) {
        share().share(type, SCENE_EVENT, title, null, imagePath);
    }

    /** Opens the spring share screen over the game screen (type 1: red packet); none without it. */
    @Override
    public void launchSpringShareActivity(int type) {
        Activity act = AppActivity.getActivityRef();
        if (act != null) {
            SpringShareActivity.invokeActivity(act, type);
        }
    }

    @Override
    public boolean isSupportShare() {
        return share().isSupportShare();
    }

    @Override
    public void setShareAddDiamond(boolean add) {
        share().setShareAddDiamond(add);
    }

    @Override
    public boolean isSupportShareScreenShot() {
        return share().isSupportShareScreenShot();
    }


    // Message box / gifts

    /** The cloud switch of the message box (section_msgbox). */
    private static final String KEY_MSGBOX_ENABLE = "msgbox_enable";

    /** The icon the game's message button shows; null until asked again after a change. */
    private String mMessageIcon;

    /**
     * Every message-box reader below calls this first; the returned host also answers the cloud
     * switch in isMessageSDKEnable.
     */
    private static MessageBoxHost messageBox() {
        return MessageBoxHost.setUp(context());
    }

    {
        // Set up with the delegate, so that a pending install gift is claimed from the first resume
        // of the game screen on.
        if (GameApp.mContext != null) {
            // Instance initializers run before the constructor body, so this runs before the
            // lifecycle callbacks are registered; with no context it is skipped.
            messageBox();
        }
    }

    @Override
    public void notifyCurrentMsgIconInvalid() {
        // Clearing the cache makes the next getCurrentMessageIcon scan the messages again.
        mMessageIcon = null;
    }

    /** Asks for a gift code; the typed code goes to the engine (onEditTextDone), which converts it. */
    @Override
    public void showGiftConvertDialog() {
        // Dialogs are built on the main thread, hence the post; the title comes from the app's
        // resources.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                EditTextDialog.show(AppActivity.getActivityRef(),
                        context().getString(R.string.gift_convert_title),
                        EditTextDialog.InputType.ALPHABET_NUMBER);
            }
        });
    }

    /** Reloads the message list from the cloud payload, then has the engine refresh its message icon and counts. */
    @Override
    public void setMessAndRecommend() {
        // Loading runs off the main and GL threads, and the engine's refresh is posted only after
        // getMessages returns, so the engine reads the list after it is reloaded.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().getMessages(false);
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.refreshSDKMessage();
                    }
                });
            }
        });
    }

    /** A message's "go to battle" jump: the engine opens the song's battle once the game screen is back. */
    @Override
    public void stGotoBattleNotifyMsg(final int mid, int position) {
        // The jump is queued with CNodeHandler instead of being posted to the GL thread directly;
        // mid is captured for the task.
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                NativeUtil.pushGotoBattleNotify(mid);
            }
        });
    }

    /** The icon (message_extend "icon") of the first message whose red dot shows, "" when none. */
    @Override
    public String getCurrentMessageIcon() {
        // Cached until notifyCurrentMsgIconInvalid clears it; a cached "" for no icon also counts
        // as a hit, so the scan runs once per invalidation. Example: messages A (no icon), B (icon
        // and red dot) and C (icon and red dot) give B's icon.
        if (mMessageIcon == null) {
            messageBox();
            String icon = "";
            for (Message msg : MessageManager.getInstance().getMessages(false)) {
                MessageExtend extend = msg.getMessageExtend();
                if (extend != null && !TextUtils.isEmpty(extend.getIcon())
                        && TipUtil.isShowReddot(msg, TipUtil.PAGE_ENTRY)) {
                    icon = extend.getIcon();
                    break;
                }
            }
            mMessageIcon = icon;
        }
        return mMessageIcon;
    }

    /** A live, unhandled message in the box runs out later (not never): its countdown is worth showing. */
    @Override
    public boolean showCountdownWidget() {
        long now = System.currentTimeMillis();
        for (Message msg : MessageManager.getInstance().getMessages(false)) {
            // Long.MAX_VALUE marks a message that never expires; handled messages and those
            // already past their expiry are skipped. Example: one unhandled message expiring in an
            // hour gives true.
            if (!msg.isHandled() && msg.getExpiredTime() > now && msg.getExpiredTime() != Long.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMessageSDKEnable() {
        // The message box counts as enabled when the cloud has no value for the switch.
        return messageBox().getBooleanValue(KEY_MSGBOX_ENABLE, true);
    }

    @Override
    public void startMessageBox(int type) {
        messageBox();
        MessageActivity.start(context(), type);
    }

    /** The live messages whose red dot shows. */
    @Override
    public int getMessageCountWithRedDot() {
        messageBox();
        int count = 0;
        for (Message msg : MessageManager.getInstance().getMessages(false)) {
            // PAGE_ENTRY is the page whose red dots are counted; getCurrentMessageIcon uses the
            // same test.
            if (TipUtil.isShowReddot(msg, TipUtil.PAGE_ENTRY)) {
                count++;
            }
        }
        return count;
    }


    // Device/system info & app state (exit)

    /** The pay agents end the game (the WeChat agent ends every process of the app). */
    @Override
    public void onGameExit() {
        PayAgentHolder.createInstance().exitGame(AppActivity.getActivityRef());
    }


    // Pay

    /** Tells the engine what a pay agent answered about a purchase it asked for. */
    private static class EnginePayCallback implements PayCallback {
        /**
         * Success and both failure forms call the engine on whatever thread the agent calls back
         * on, without the GL post that onSendOrderInfo uses.
         */
        @Override
        public void onPaySuccess(IProduct product) {
            NativeUtil.onPayCallback(PayUILogic.PAY_SUCCESS);
        }

        @Override
        public void onPayFailed(IProduct product, int code) {
            NativeUtil.onPayCallback(code);
        }

        @Override
        public void onPayFailed(IProduct product, int code, String msg) {
            // The failure message is dropped; only the code reaches the engine.
            NativeUtil.onPayCallback(code);
        }

        @Override
        public void onSendOrderInfo(final IProduct product, final int code) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The order id is the one saved last (PublicMethodImpt), not one taken from
                    // the product; a null product sends an empty product id.
                    NativeUtil.sendOrderInfo(PublicMethodImpt.getOrderId(), product == null ? "" : product.getProductId(), code);
                }
            });
        }
    }

    /**
     * One callback serves every purchase, since it keeps no state of its own.
     */
    private final PayCallback mPayCallback = new EnginePayCallback();

    /** Asks the WeChat agent for the product; its answer reaches the engine through mPayCallback. */
    private void purchase(String productId) {
        // Needs a WeChat agent to be set up (isSupportWechatPay); the channel type is worked out
        // anew for each purchase.
        PayAgentHolder.createInstance().getXMWechatPay().pay(productId, getPurchaseChannelType(), mPayCallback);
    }

    private static PayAgent chinaMobileAgent() {
        // Null when no public-method provider is registered or it has no China Mobile agent;
        // isSupportMobilePay and isCMBilling both test this.
        PublicMethodUtil.IPublicMethod method = PublicMethodUtil.getInst().getiPublicMethod();
        return method == null ? null : method.getChinaMobileAgent();
    }

    /** The WeChat agent keeps the engine's loading view while it makes an order. */
    @Override
    public boolean isNotShowLoadingInPurchasing() {
        return false;
    }

    /** The engine waits for the purchase's verification. */
    @Override
    public boolean isNotVerifyStateInPurchasing() {
        return false;
    }

    @Override
    public boolean isSupportMobilePay() {
        return chinaMobileAgent() != null;
    }

    @Override
    public void onSubscribePayCallback(final String type, final String msg, final String payload) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.subscribePayCallback(type, msg, payload);
            }
        });
    }

    @Override
    public void onAddOfferWallReward(final int value) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.addOfferWallReward(value);
            }
        });
    }

    /** The China Mobile billing exit goes through the pay agents' exit. */
    @Override
    public void CMBillingGameExit() {
        PayAgentHolder.createInstance().exitGame(AppActivity.getActivityRef());
    }

    /** Whether China Mobile billing (MobilePayHelper's agent) is set up. */
    @Override
    public boolean isCMBilling() {
        return chinaMobileAgent() != null;
    }

    @Override
    public boolean isCMBillingActivity() {
        return isCMBilling();
    }

    @Override
    public void onGetPriceCallback(final String json) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.getPriceCallback(json);
            }
        });
    }

    /** Keeps the order id for getOrderId and hands the order to the engine. */
    @Override
    public void onSendOrderInfo(final String orderId, final String orderInfo) {
        // The order id is saved before the GL post, so getOrderId already returns it when the
        // engine handles sendOrderInfo; the 0 fills the code argument that EnginePayCallback fills
        // with the agent's code.
        PublicMethodUtil.IPublicMethod method = PublicMethodUtil.getInst().getiPublicMethod();
        if (method != null) {
            method.saveOrderId(orderId);
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.sendOrderInfo(orderId, orderInfo, 0);
            }
        });
    }

    @Override
    public void onSendSubscribeState(final int subscribePayResult, final String productID) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.sendSubscribeState(subscribePayResult, productID);
            }
        });
    }

    @Override
    public void onGetSubscribeInfoCallback(final String subscribeInfo) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.getSubscribeInfoCallback(subscribeInfo);
            }
        });
    }

    @Override
    public void onSendConsumeInfo(final String orderId, final String purchaseToken) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.sendConsumeInfo(orderId, purchaseToken);
            }
        });
    }

    @Override
    public boolean isSupportWechatPay() {
        return PayAgentHolder.createInstance().getXMWechatPay() != null;
    }

    /** The order id the pay code saved last, "" if none. */
    @Override
    public String getOrderId() {
        return PublicMethodImpt.getOrderId();
    }

    @Override
    public void onDiamondModify(final boolean add, final int value) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The empty string and 0 fill modifyDiamond's last two arguments; costDiamond
                // passes the same values with add set to false.
                NativeUtil.modifyDiamond(add, value, "", 0);
            }
        });
    }

    @Override
    public void onPayCallback(final int type) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.payCallback(type);
            }
        });
    }

    /**
     * The channel a purchase goes through, numbered in the pay holder's order: 1 SMS, 2 other
     * third party, 3 WeChat; 0 when pay is closed or no channel is set up.
     */
    @Override
    public int getPurchaseChannelType() {
        // Checked in order, and the first agent found wins: with pay open and both an SMS and a
        // WeChat agent, the result is 1; with pay open, no SMS agent and a third-party agent, it
        // is 2. A closed pay switch gives 0 before any agent is checked.
        PayAgentHolder holder = PayAgentHolder.createInstance();
        if (!isPayOpen()) {
            return 0;
        }
        if (holder.getSMSPay() != null) {
            return 1;
        }
        if (holder.getThirdPartyPay() != null) {
            return 2;
        }
        return holder.getXMWechatPay() != null ? 3 : 0;
    }

    /** No agent of this build keeps an order waiting for the engine's verification, so there is nothing to settle. */
    @Override
    public void notifyPurchaseVerifyResult(int result) {
    }

    /** Pay is open unless the cloud config closed it (key_pay_open, kept by CloudUpdateReceiver). */
    @Override
    public boolean isPayOpen() {
        return SharePreferenceHelper.getBoolean("key_pay_open", true);
    }

    @Override
    public void costDiamond(final int count) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.modifyDiamond(false, count, "", 0);
            }
        });
    }

    @Override
    public boolean isSupportThirdPartyPay() {
        return PayAgentHolder.createInstance().getThirdPartyPay() != null;
    }


    // Channel / store flavour (pay agents)

    /** The store-sync arguments of the YYB agent, comma separated; "" outside the YYB store. */
    @Override
    public String getYYBInfo() {
        // Example: args {"a","b"} become "a,b"; a YYB build whose agent gives null args returns
        // "".
        String[] args = PayManager.isYingyongbao() ? PayAgentHolder.createInstance().getSyncReqArgs() : null;
        return args == null ? "" : TextUtils.join(",", args);
    }

    @Override
    public void exitBaidu() {
        PayAgentHolder.createInstance().exitBaidu(AppActivity.getActivityRef());
    }


    // Installed apps / outside launch / email

    private static final String PKG_STORE = "com.android.vending";
    private static final String PKG_SPOTIFY = "com.spotify.music";

    /** Starts a screen of another app from the app's context; false when none takes the intent. */
    private static boolean startOutside(Intent intent) {
        // NEW_TASK is needed to start a screen from the application context, which is not an
        // activity; a missing handler gives false instead of an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWeChatInstalled() {
        return PackageUtil.isHasPackage(context(), "com.tencent.mm");
    }

    @Override
    public boolean isWeiboInstalled() {
        return PackageUtil.isHasPackage(context(), "com.sina.weibo");
    }

    @Override
    public boolean isMessengerInstalled() {
        return PackageUtil.isHasPackage(context(), "com.facebook.orca");
    }

    @Override
    public boolean isInstalled(String pkgName) {
        return PackageUtil.isHasPackage(context(), pkgName);
    }

    /** Opens the link in the store app; false when the store app is not there. */
    @Override
    public boolean startGooglePlay(String url) {
        // setPackage pins the intent to the store app, so a browser never takes it; an empty url
        // or a missing store gives false, and doRateUs and gotoGooglePlay then fall back to the
        // browser.
        if (TextUtils.isEmpty(url) || !PackageUtil.isHasPackage(context(), PKG_STORE)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(PKG_STORE);
        return startOutside(intent);
    }

    /** The store app if there is one, else the browser. */
    @Override
    public void gotoGooglePlay(String url) {
        if (!startGooglePlay(url)) {
            openBrowser(url);
        }
    }

    @Override
    public boolean isFacebookInstalled() {
        return PackageUtil.isHasPackage(context(), "com.facebook.katana");
    }

    @Override
    public boolean isTwitterInstalled() {
        return PackageUtil.isHasPackage(context(), "com.twitter.android");
    }

    /** Opens the track in the music app, or its web page when the app is not there. */
    @Override
    public void gotoSpotify(String id) {
        if (PackageUtil.isHasPackage(context(), PKG_SPOTIFY)
                && startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse("spotify:track:" + id)))) {
            return;
        }
        openBrowser("https://open.spotify.com/track/" + id);
    }

    /** The game's page in the store, where the player can rate it. */
    @Override
    public void doRateUs() {
        String pkg = context().getPackageName();
        // The market scheme opens the store app on the game's page; without the store app the same
        // page opens on the web.
        if (!startGooglePlay("market://details?id=" + pkg)) {
            openBrowser("https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    @Override
    public void openBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** A mail screen with the fields filled; the game screen hears back through onActivityResult. */
    @Override
    public void sendEmail(String to, String subject, String content) {
        // ACTION_SENDTO with a mailto address limits the choice to mail apps; a null recipient
        // gives a bare "mailto:", leaving the user to fill it in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Activity act = AppActivity.getActivityRef();
        // Without a game screen there is nowhere for a result to arrive, so the mail screen starts
        // from the application context and nothing is heard back.
        if (act == null) {
            startOutside(intent);
            return;
        }
        try {
            // The request code lets AppActivity recognise the result; with no mail app installed
            // nothing opens and the engine is not told.
            act.startActivityForResult(intent, AppActivity.BREAK_RECORD_SEND_EMAIL_REQUEST);
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }

    @Override
    public void openApp(String pkgName) {
        PackageUtil.openApp(context(), pkgName);
    }

    /** Whether an app the promotion recommends is installed. */
    @Override
    public boolean isInnerPushAppInstalled(String pkgName) {
        return PackageUtil.isHasPackage(context(), pkgName);
    }


    // Update / download

    @Override
    public void onClickUpdate() {
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            UpdateManager.showUpdate(activity);
        }
    }

    @Override
    public void sendNotifyUpdate() {
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            UpdateManager.notifyUpdate(activity);
        }
    }

    @Override
    public void setNotifyUpdateFlag() {
        UpdateManager.setNotifyUpdateFlag();
    }

    @Override
    public boolean hasUpgradeInfo() {
        return UpdateManager.hasUpgradeInfo(GameApp.mContext);
    }

    /** Manual: the prompt of a newer version; automatic: its download in the background. */
    @Override
    public void checkUpdate(boolean manual) {
        // The two booleans are passed as opposites: manual gives (false, true) and automatic gives
        // (true, false); the last argument is passed as null.
        UpdateManager.checkUpdate(GameApp.mContext, !manual, manual, AppActivity.getActivityRef(), null);
    }

    @Override
    public void downloadAPP(String url) {
        // A fresh DownLoadPrepare handles each call.
        new DownLoadPrepare().prepare(url);
    }

    /** Tells the update service to download the update in the background (chose) or to stop. */
    @Override
    public void sendCheckUpdate(boolean chose) {
        // setPackage keeps the broadcast inside this app; the service reads the choice from the
        // receive_action extra.
        GameApp.mContext.sendBroadcast(new Intent("control_service").setPackage(GameApp.mContext.getPackageName())
                .putExtra("receive_action", chose ? 10001 : 10002));
    }


    // Music unlock / audio

    /** Prefs key (+ song id) of a song's unlock flag, there once the song is unlocked. */
    private static final String KEY_SONG_UNLOCK_FLAG = "key_song_unlock_flag_";

    @Override
    public boolean isWiredHeadsetOn() {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isWiredHeadsetOn();
    }

    @Override
    public void notifyWiredHeadStateToNative(final boolean isHeadsetOn) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.notifyWiredHeadState(isHeadsetOn);
            }
        });
    }

    @Override
    public boolean isSongUnlocked(int songId) {
        // -1 is the missing-key value, so any stored flag, 0 included, counts as unlocked.
        return SharePreferenceHelper.getInt(KEY_SONG_UNLOCK_FLAG + songId, -1) != -1;
    }

    /** The flag the song was unlocked with, 0 when it is not unlocked. */
    @Override
    public int getSongUnlockFlag(int songId) {
        // Math.max folds the -1 into 0, so a song unlocked with flag 0 and a locked song both give
        // 0 here; isSongUnlocked tells them apart.
        return Math.max(0, SharePreferenceHelper.getInt(KEY_SONG_UNLOCK_FLAG + songId, -1));
    }

    /** The engine unlocked these songs (ids separated by commas): kept, and the web page hears their state. */
    @Override
    public void notifyUnLockSuccess(String songid) {
        // Each id stores its current flag, or 0 when it had none, so an unlocked song keeps its
        // flag and a new one gets 0, which still counts as unlocked. Example: "5,7" with 5 stored
        // as 2 keeps 2 for 5 and writes 0 for 7.
        for (int id : songIds(songid)) {
            SharePreferenceHelper.setInt(KEY_SONG_UNLOCK_FLAG + id, getSongUnlockFlag(id));
        }
        answerSongStates(songid);
    }

    @Override
    public void sendUnLockSuccess(int songId, int flag) {
        // Unlike notifyUnLockSuccess, this overwrites any stored flag with the given one.
        SharePreferenceHelper.setInt(KEY_SONG_UNLOCK_FLAG + songId, flag);
        answerSongStates(String.valueOf(songId));
    }

    /** A web page unlocked these songs (ids separated by commas) for the player; the engine reads them here. */
    @Override
    public void startUnLockSongs(String songIds) {
        notifyUnLockSuccess(songIds);
    }

    @Override
    public void startGetUnLockState(String songIds) {
        answerSongStates(songIds);
    }

    /**
     * Splits on commas and trims each part; blank or non-numeric parts are skipped, so "3, x,,4"
     * gives [3, 4] and null gives an empty list.
     */
    private static List<Integer> songIds(String songIds) {
        List<Integer> ids = new ArrayList<>();
        if (songIds != null) {
            for (String id : songIds.split(",")) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // not a song id
                }
            }
        }
        return ids;
    }

    /** Tells the web page each song's state as {"id": 1 unlocked / 0 locked}. */
    private void answerSongStates(String songIds) {
        JSONObject states = new JSONObject();
        try {
            for (int id : songIds(songIds)) {
                // A song counts as unlocked when its flag is stored or the engine reports it
                // unlocked; a repeated id writes the same key again, leaving one entry.
                states.put(String.valueOf(id), isSongUnlocked(id) || NativeUtil.isUnlockMusicByMid(id) ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The states are stored before the broadcast, so the web page reads the new value when the
        // broadcast arrives.
        WebConfigManager.getInstanse(context()).setSongLockCallback(states.toString());
        WebBroadcast.updateSongLockCallback(context());
    }


    // Login / account / friends. WeChat signs in through WechatHelper; every other platform goes
    // to the sign-in library, which never signs in, so those requests are answered as failed.

    /** The engine's code of the WeChat sign-in platform: the same as its WeChat share type. */
    private static final int PLATFORM_WECHAT = ShareHelper.SHARE_TYPE_WECHAT;
    /** loginCallback codes: 0 signed in, 1 cancelled, 2 failed. */
    private static final int LOGIN_FAILED = 2;
    /** gameRequestCallback code of a request that was not sent. */
    private static final int REQUEST_FAILED = 2;

    /**
     * Held only for the engine to read back through getTencentUrlLoginPlatform; 0 until set.
     */
    private int mTencentUrlLoginPlatform;

    private static String appPackage() {
        return context().getPackageName();
    }

    /** The stored WeChat token, null when not signed in. */
    private static TokenKeeper.TokenInfo wechatToken() {
        // The token is keyed by the app id looked up for this package name, the same key loginOut
        // clears.
        return TokenKeeper.getInstance().getTokenInfo(context(), AppKeys.getAppId(appPackage()));
    }

    /** The game screen, when it is up. */
    private static AppActivity gameScreen() {
        // The cast is unchecked, so the reference must be an AppActivity or null.
        return (AppActivity) AppActivity.getActivityRef();
    }

    @Override
    public void showMobileLoginDialog() {
        final AppActivity act = gameScreen();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dialog calls run on the game screen's UI thread; with no game screen the
                    // request is dropped, as in the two methods below.
                    act.showDialog();
                }
            });
        }
    }

    /** The engine's answer to a mobile sign-in: 0 closes the dialog, anything else lets the user retry. */
    @Override
    public void mobileLoginCallback(final int code) {
        final AppActivity act = gameScreen();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        act.dismissDialog();
                    } else {
                        act.closeLoading();
                    }
                }
            });
        }
    }

    @Override
    public void mobileLoginExit() {
        final AppActivity act = gameScreen();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.dismissDialog();
                }
            });
        }
    }

    @Override
    public boolean getTencentSlientTokenVaild(int index) {
        // true asks about the silent token, false about the non-silent one; the refresh methods
        // below pass the same flag.
        return TencentLogin.getInstance().isTokenValid(index, true);
    }

    @Override
    public boolean getTencentNotSlientTokenVaild(int index) {
        return TencentLogin.getInstance().isTokenValid(index, false);
    }

    @Override
    public void refreshTencentSlientToken(int index) {
        refreshTencentToken(index, true);
    }

    @Override
    public void refreshTencentNotSlientToken(int index) {
        refreshTencentToken(index, false);
    }

    /** Tells the engine the refresh is over; it then reads the token's state. */
    private void refreshTencentToken(final int index, final boolean silent) {
        // The engine's callback is posted after refreshToken returns, so whatever refreshToken
        // does before returning has already run.
        TencentLogin.getInstance().refreshToken(index, silent);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.refreshTencentTokenCallback(silent, index);
            }
        });
    }

    /** The first sign-in's reward: index diamonds, shown by the gift tip. */
    @Override
    public void showFirstLoginRewardTips(int index) {
        TipsGetGiftSuccedDialog.showTipsGetSuccedDialog(context(), index, 1);
    }

    @Override
    public int getSelectTencentAccountPlatform() {
        return TencentLogin.getInstance().getSelectedPlatform();
    }

    /** The game-service session ended: the web pages see it signed out. */
    @Override
    public void playGamesOver() {
        // Reuses the game-service notice with success false, which the web pages read as signed
        // out.
        loginGameCenterSuccess(0, false);
    }

    @Override
    public void setTencentUrlLoginPlatform(int platform) {
        mTencentUrlLoginPlatform = platform;
    }

    @Override
    public void setGameUserUUID(String uuid, String tags) {
        LoginMgr.getInstance().setGameUserUUID(uuid, tags);
    }

    @Override
    public String getToken(int platform) {
        // Only the WeChat platform has a token here; any other platform, no stored token, or a
        // token without an access token gives "".
        TokenKeeper.TokenInfo token = platform == PLATFORM_WECHAT ? wechatToken() : null;
        return token == null || token.accessToken == null ? "" : token.accessToken;
    }

    /**
     * Signs in. WeChat: a stored valid token signs in at once, else WeChat is asked to authorize;
     * the engine hears the outcome (loginCallback) with the token.
     */
    @Override
    public void loginIn(final int platform) {
        // Other platforms go to LoginMgr: a false return is answered at once as LOGIN_FAILED with
        // an empty token, while a true one leaves the answer to LoginMgr.
        if (platform != PLATFORM_WECHAT) {
            if (!LoginMgr.getInstance().login(platform)) {
                loginCallbackOnGLThread(platform, LOGIN_FAILED, "");
            }
            return;
        }
        // The helper is created before authorising, since WeChat's reply reaches it (see
        // callAppAuth).
        WechatHelper.getInstance();
        // The auth callback is replaced on each call, so only the latest sign-in hears the result;
        // result 0 sends the stored token read through getToken, any other result sends "".
        ShareBaseHelper.getInstance().setWechatAuthCallback(new IAuthCallback() {
            @Override
            public void onLoginResult(int result) {
                loginCallbackOnGLThread(platform, result, result == 0 ? getToken(platform) : "");
            }

            @Override
            public void callAppAuth() {
                // WeChat's answer comes back through WechatHelper.onResp
            }
        });
        // auth hands control to WeChat, using the app id and secret looked up for this package
        // name.
        ShareBaseHelper.getInstance().getAuthWechat().auth(context(), AppKeys.getAppId(appPackage()),
                AppKeys.getAppSecret(appPackage()));
    }

    @Override
    public boolean isLogin(int platform) {
        return platform == PLATFORM_WECHAT ? wechatToken() != null : LoginMgr.getInstance().isLogin(platform);
    }

    @Override
    public void loginOut(int platform) {
        if (platform == PLATFORM_WECHAT) {
            // Clearing both the token and the cached user info makes isLogin and getLoginPlatform
            // report signed out; other platforms are not signed out here.
            TokenKeeper.getInstance().clearToken(context(), AppKeys.getAppId(appPackage()));
            TokenKeeper.getInstance().setUserInfoJson(context(), null);
        }
    }

    @Override
    public int getTencentUrlLoginPlatform() {
        return mTencentUrlLoginPlatform;
    }

    @Override
    public void sendFBGameRequest(int cost, String to) {
        // The engine hears REQUEST_FAILED at once, with cost passed in the callback's type
        // argument.
        gameRequestCallbackOnGLThread(REQUEST_FAILED, cost);
    }

    @Override
    public String getUserPictureById(String userId) {
        return LoginMgr.getInstance().getUserPicture(userId);
    }

    @Override
    public void loginInReqFriendPermission() {
        // Answered as failed for whatever getLoginPlatform reports, the WeChat code or 0.
        loginCallbackOnGLThread(getLoginPlatform(), LOGIN_FAILED, "");
    }

    /** The engine signed in to (or out of) the game service: kept for the web pages, which are told. */
    @Override
    public void loginGameCenterSuccess(int platform, boolean success) {
        // The state is stored before the broadcast, so the web pages read the new value when it
        // arrives.
        WebConfigManager.getInstanse(context()).setLoginGameService(success);
        WebBroadcast.updateLoginState(context());
    }

    /** The signed-in user's info (JSON) for the engine; empty when it can't be had. */
    @Override
    public void reqMeInfo(final int platform) {
        if (platform != PLATFORM_WECHAT) {
            // Other platforms get an empty user and isLogin false at once.
            reqMeInfoCallbackOnGLThread(platform, "", false);
            return;
        }
        WechatHelper.getInstance().requestUserInfo(context(), new IUserInfoResp() {
            @Override
            public void onResp(boolean ok, String data) {
                // Only a successful response passes its data on; a failure sends "" with isLogin
                // false.
                reqMeInfoCallbackOnGLThread(platform, ok ? data : "", ok);
            }
        });
    }

    @Override
    public int getLoginPlatform() {
        // A stored WeChat token is the only sign-in detected here; 0 means none.
        return wechatToken() != null ? PLATFORM_WECHAT : 0;
    }

    @Override
    public boolean isFBUserHaveFriendsPermission() {
        return LoginMgr.getInstance().hasFriendsPermission();
    }

    @Override
    public void reqInviteAbleFriends(int platform) {
        // The platform value fills the callback's result argument, sent with an empty friend list.
        reqInvitableFriendsCallbackOnGLThread(platform, "");
    }

    @Override
    public void reqPlayGamesUserInfo() {
        reqPlayGamesUserInfoCallBackOnGLThread("");
    }

    @Override
    public void inviteFriends(int platform) {
        // Invites are answered as failed at once, with the platform in the callback's type
        // argument; the next method does the same.
        gameRequestCallbackOnGLThread(REQUEST_FAILED, platform);
    }

    @Override
    public void inviteTencentFriends(int platform) {
        gameRequestCallbackOnGLThread(REQUEST_FAILED, platform);
    }

    @Override
    public void reqMeFriends(int platform) {
        reqMeFriendsCallbackOnGLThread(platform, "");
    }

    /** Whether the next sign-in lets the user pick the account. */
    @Override
    public boolean getLoginSelectAccount() {
        return mLoginSelectAccount;
    }

    @Override
    public void setLoginSelectAccount(boolean select) {
        mLoginSelectAccount = select;
    }

    @Override
    public boolean switchUser(boolean isSwitch) {
        return LoginMgr.getInstance().switchUser(isSwitch);
    }


    // Web pages (H5)

    /** The bundled H5 page; its "page" parameter names the part it shows. */
    private static final String H5_PAGE = "file:///android_asset/web/index.html";
    /** Web screen types: a full-screen page, and one that keeps the status bar (forms with a keyboard). */
    private static final int WEB_TYPE_PAGE = 0;
    private static final int WEB_TYPE_FORM = 3;

    private static Uri.Builder h5Page(String page) {
        // Example: h5Page("wheel") with code "x1" builds the asset page with
        // "?page=wheel&code=x1"; appendQueryParameter percent-encodes each value.
        return Uri.parse(H5_PAGE).buildUpon().appendQueryParameter("page", page);
    }

    @Override
    public void startWebView(String url) {
        startWebView(url, WEB_TYPE_PAGE);
    }

    /** The web screen loads every page with GET, so a POST page opens the same way. */
    @Override
    public void startWebView(String url, boolean isPost) {
        startWebView(url);
    }

    @Override
    public void startWebView() {
        startWebView(H5_PAGE);
    }

    @Override
    public void openRanking(int source, String rankingID) {
        // The source goes in as text, and the ranking id as a further parameter.
        startWebView(h5Page("ranking").appendQueryParameter("source", String.valueOf(source))
                .appendQueryParameter("id", rankingID).build().toString());
    }

    /** The login state for the open web page. */
    @Override
    public void sendWebLoginstatus(String param) {
        WebConfigManager.getInstanse(context()).setLoginStatus(param);
        WebBroadcast.updateLoginState(context());
    }

    @Override
    public void openMainPage(String type) {
        startWebView(h5Page("main").appendQueryParameter("type", type).build().toString());
    }

    /** Whether no web screen is open. */
    @Override
    public boolean isLeaveH5() {
        // WebViewActivity keeps a static weak reference to itself; a never-set or cleared
        // reference both count as left.
        return WebViewActivity.sWebViewActivity == null || WebViewActivity.sWebViewActivity.get() == null;
    }

    @Override
    public void enterLuckyWheel(String code) {
        startWebView(h5Page("wheel").appendQueryParameter("code", code).build().toString());
    }

    /** The feedback page, with the device facts it sends along. */
    @Override
    public void showFeedbackH5() {
        // The device JSON is stored before the page opens, so the page can read it on load.
        WebConfigManager.getInstanse(context()).setStringValue("feed_back_device_json", WebUtils.getDeviceInfo());
        startWebView(h5Page("feedback").build().toString(), WEB_TYPE_FORM);
    }

    @Override
    public void startWebView(String url, int type) {
        // Starts from the application context; every other startWebView overload and the page
        // openers above end here.
        WebViewActivity.StartWebViewActivity(context(), url, type);
    }


    // Analytics / game events

    private static final String KEY_PLAYER_PHONE_INFO = "key_player_phone_info";
    private static final String KEY_ACTIVE_DATA_REPORTED = "key_active_data_reported";
    /**
     * 0 means no level is running; startLevel sets it and endLevel clears it.
     */
    private long mLevelStartTime;

    /** One game event with its values given as name, value pairs. */
    private static void event(String name, String... keyValues) {
        Map<String, String> values = new HashMap<>();
        // Pairs are read two at a time and an odd trailing name is dropped, so ("a","1","b") logs
        // {a=1}; a repeated name keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseUtil.getInstance().logEvent(name, values);
    }

    @Override
    public void onWeekRaceStart(String refId, long time) {
        event("week_race_start", "ref_id", refId, "time", String.valueOf(time));
    }

    @Override
    public void onWeekRaceEnd(String refId) {
        event("week_race_end", "ref_id", refId);
    }

    @Override
    public void onGetWeekRaceDiamond(String refId) {
        event("week_race_diamond", "ref_id", refId);
    }

    /** Gathers the phone's make-up, keeps it and reports it. */
    @Override
    public void scanPlayerPhoneInfo() {
        JSONObject info = new JSONObject();
        try {
            // The screen value is the real display size, such as "1080x2340"; if put throws,
            // nothing is saved or reported.
            info.put("model", getModel()).put("brand", getBrand()).put("os", getOSVersion())
                    .put("sdk", getSdkVer()).put("cpu", getCpuName())
                    .put("screen", getScreenWidth() + "x" + getScreenHeight());
        } catch (JSONException e) {
            return;
        }
        savePlayerPhoneInfo(info.toString());
        event("player_phone_info", "info", info.toString());
    }

    @Override
    public void savePlayerPhoneInfo(String str) {
        SharePreferenceHelper.setString(KEY_PLAYER_PHONE_INFO, str);
    }

    @Override
    public void onActiveDataReported(boolean reported) {
        SharePreferenceHelper.setBoolean(KEY_ACTIVE_DATA_REPORTED, reported);
    }

    @Override
    public void startLevel() {
        mLevelStartTime = System.currentTimeMillis();
        event("level_start");
    }

    /** Reports the level's play time in seconds (0 without a start). */
    @Override
    public void endLevel() {
        // Example: a start 95,400 ms earlier reports 95 seconds; the reset to 0 makes a second
        // endLevel without a new start report 0.
        long seconds = mLevelStartTime == 0 ? 0 : (System.currentTimeMillis() - mLevelStartTime) / 1000;
        mLevelStartTime = 0;
        event("level_end", "duration", String.valueOf(seconds));
    }

    @Override
    public void setExitGameShow(boolean isShow) {
        event("exit_game_show", "show", String.valueOf(isShow));
    }

    /** The game's performance settings, reported once the engine has chosen them. */
    @Override
    public void initializeFireBase(double poorInterrupt, boolean isFullScreenVideo) {
        event("performance_config", "poor_interrupt", String.valueOf(poorInterrupt),
                "full_screen_video", String.valueOf(isFullScreenVideo));
    }

    @Override
    public void doFirebaseCustomEvent(String key, String content) {
        event(key, "content", content);
    }

    @Override
    public void notifyPublicDataChange() {
        event("public_data_change");
    }

    @Override
    public void reportLevelChange(int levelToSec) {
        event("level_change", "level", String.valueOf(levelToSec));
    }

    @Override
    public void reportVipUserState(int state) {
        event("vip_user_state", "state", String.valueOf(state));
    }

    @Override
    public void notifyUIChange(int uiId) {
        event("ui_change", "ui", String.valueOf(uiId));
        // The event is logged before the scene holder hears of the change.
        GameSceneHolder.getInstance().notifySceneChanged(uiId);
    }

    /** An attribution event, sent only while the player allows collection. */
    @Override
    public void appsflyerReportCustomerEvent(String eventName, String eventValue) {
        // The Firebase collection switch gates this AppsFlyer event too; the value goes under
        // "af_content".
        if (!FirebaseUtil.getInstance().isCollectionEnabled()) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("af_content", eventValue);
        AppsFlyerLib.getInstance().logEvent(context(), eventName, values);
    }


    // Local notifications

    @Override
    public void scheduleNotification(int id, String title, String txt, String msgId, String path, int time) {
        // Each notification call hands the application context and its arguments to
        // NotificationUtil unchanged.
        NotificationUtil.scheduleNotification(context(), id, title, txt, msgId, path, time);
    }

    @Override
    public void showNotification(int id, String title, String txt, String url) {
        NotificationUtil.showNotification(context(), id, title, txt, url);
    }

    @Override
    public void scheduleClearNotification(int id, String msgId) {
        NotificationUtil.scheduleClearNotification(context(), id, msgId);
    }

    @Override
    public void clearNotification(int id) {
        NotificationUtil.clearNotification(context(), id);
    }

    @Override
    public void cancelNotificationSchedule(int id) {
        NotificationUtil.cancelNotificationSchedule(context(), id);
    }

    @Override
    public void showEnergyNotify(String msgId) {
        NotificationUtil.showEnergyNotify(context(), msgId);
    }


    // Cross-promo cards / banner / small video / gift icon: the internal promotion SDK (CMPPromotion)

    /** Where the promo icon was last put, for the game to aim at. */
    private int mGifIconX;
    private int mGifIconY;

    @Override
    public void setCardClick(String url) {
        // Clicks from here pass place 0, while the card methods below pass their own place.
        CMPPromotion.click(context(), 0, url);
    }

    @Override
    public void setSmallVideoAttributes(int id, String videoUrl, String imageUrl, String gifUrl) {
        CMPPromotion.setVideo(id, videoUrl, imageUrl, gifUrl);
    }

    @Override
    public int getPositionX() {
        return mGifIconX;
    }

    @Override
    public int getPositionY() {
        return mGifIconY;
    }

    /** The promo icon at the given margins of the game screen (the gif paths are the SDK's business). */
    @Override
    public void showGifIcon(final int left, final int top, final int right, final int bottom, String nativeGifPath,
            String localGifPath) {
        // The position is stored at once, before the icon is drawn on the main thread, so
        // getPositionX and getPositionY report it even when no game screen is up to show it.
        mGifIconX = left;
        mGifIconY = top;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                if (act != null) {
                    AdControlUtil.getInstance().ShowGiftIcon(act, left, top, right, bottom);
                }
            }
        });
    }

    @Override
    public void hideGifIcon() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                if (act != null) {
                    AdControlUtil.getInstance().hideGiftIcon(act);
                }
            }
        });
    }

    @Override
    public void setCardShow(int type) {
        CMPPromotion.setShown(type);
    }

    @Override
    public String getCardShowData(int type) {
        return CMPPromotion.getData(type);
    }

    /** The player installed an app the game recommended. */
    @Override
    public void showRecommendSuccessToast() {
        toastTip(context().getString(R.string.installsuccess));
    }

    /**
     * False when there is no game screen or CMPPromotion.show declines that place.
     */
    private static boolean showPromotion(int place, int left, int top, int right, int bottom) {
        Activity act = AppActivity.getActivityRef();
        return act != null && CMPPromotion.show(act, place, left, top, right, bottom);
    }

    /**
     * Posted to the main thread; if no game screen is up when it runs, nothing is hidden.
     */
    private static void hidePromotion(final int place) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                if (act != null) {
                    CMPPromotion.hide(act, place);
                }
            }
        });
    }

    @Override
    public boolean canShowSettingSmallVideo(int id, boolean isShow) {
        // Asks only by place, as do the result video, card, banner and family-game checks below.
        return CMPPromotion.canShow(CMPPromotion.PLACE_SETTING_VIDEO);
    }

    @Override
    public boolean showSettingSmallVideo(int id, int left, int top, int right, int bottom) {
        return showPromotion(CMPPromotion.PLACE_SETTING_VIDEO, left, top, right, bottom);
    }

    @Override
    public void hideSettingSmallVideo() {
        hidePromotion(CMPPromotion.PLACE_SETTING_VIDEO);
    }

    @Override
    public boolean canShowResultSmallVideo(int id, boolean isShow) {
        return CMPPromotion.canShow(CMPPromotion.PLACE_RESULT_VIDEO);
    }

    @Override
    public boolean showResultSmallVideo(int id, int left, int top, int right, int bottom) {
        return showPromotion(CMPPromotion.PLACE_RESULT_VIDEO, left, top, right, bottom);
    }

    @Override
    public void hideResultSmallVideo() {
        hidePromotion(CMPPromotion.PLACE_RESULT_VIDEO);
    }

    @Override
    public boolean canShowResultCard() {
        return CMPPromotion.canShow(CMPPromotion.PLACE_RESULT_CARD);
    }

    @Override
    public String getResultCardData() {
        return CMPPromotion.getData(CMPPromotion.PLACE_RESULT_CARD);
    }

    @Override
    public void clickResultCard(String data) {
        CMPPromotion.click(context(), CMPPromotion.PLACE_RESULT_CARD, data);
    }

    @Override
    public boolean canShowSettingCardRedDot() {
        // The red dot is asked of the SDK separately from whether the card can show.
        return CMPPromotion.hasRedDot(CMPPromotion.PLACE_SETTING_CARD);
    }

    @Override
    public boolean canShowSettingCard() {
        return CMPPromotion.canShow(CMPPromotion.PLACE_SETTING_CARD);
    }

    @Override
    public String getSettingCardData() {
        return CMPPromotion.getData(CMPPromotion.PLACE_SETTING_CARD);
    }

    @Override
    public void clickSettingCard(String data) {
        CMPPromotion.click(context(), CMPPromotion.PLACE_SETTING_CARD, data);
    }

    @Override
    public boolean canShowBanner() {
        return CMPPromotion.canShow(CMPPromotion.PLACE_BANNER);
    }

    @Override
    public String getBannerData() {
        return CMPPromotion.getData(CMPPromotion.PLACE_BANNER);
    }

    @Override
    public void clickBanner(String data) {
        CMPPromotion.click(context(), CMPPromotion.PLACE_BANNER, data);
    }

    @Override
    public boolean canShowFamilyGamesRedDot() {
        return CMPPromotion.hasRedDot(CMPPromotion.PLACE_FAMILY_GAMES);
    }

    @Override
    public boolean canShowFamilyGamesCard() {
        return CMPPromotion.canShow(CMPPromotion.PLACE_FAMILY_GAMES);
    }

    @Override
    public String getFamilyGamesData() {
        return CMPPromotion.getData(CMPPromotion.PLACE_FAMILY_GAMES);
    }

    @Override
    public void clickFamilyGameCard(String data) {
        CMPPromotion.click(context(), CMPPromotion.PLACE_FAMILY_GAMES, data);
    }


    // UI helpers / feedback / generic actions

    private static final String DUMP_ACTION = "com.ixvotec.tile2.export.dumpinfo";

    /**
     * A new Handler on the main looper per call; posting queues even when already on the main
     * thread, so the runnable runs after the current work.
     */
    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onBackKeyClicked() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.backKeyClicked();
            }
        });
    }

    @Override
    public String doAction(int enumActionType, String tag1, String tag2, String tag3) {
        // pay actions, numbered as NativeUtil's ACTION_*: 0 price list, 3 purchase of product tag1
        if (enumActionType == 0) {
            // Every action returns "", and types other than 0 and 3 do nothing; a purchase's
            // outcome comes back through mPayCallback, not the return value.
            PayAgentHolder.createInstance().generateProductInfo();
        } else if (enumActionType == 3) {
            purchase(tag1);
        }
        return "";
    }

    /** The game screen's dialog that explains the weekly race. */
    @Override
    public void showWeekActivityGuide() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                // The instanceof check also covers a null game screen.
                if (act instanceof AppActivity) {
                    ((AppActivity) act).showWeekGameGuideDialog();
                }
            }
        });
    }

    @Override
    public void toastTip(final String text) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // Toasts are made on the main looper, which lets the engine call this from the GL
                // thread.
                Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void toastTipAtCenter(final String text, final boolean isLong) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onDebugInfoUploadRes(final int result) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onUploadDebugInfoRes(result);
            }
        });
    }

    /** The feedback page of the game's web pages. */
    @Override
    public void showFeedback(boolean show) {
        if (show) {
            showFeedbackH5();
        }
    }

    @Override
    public String doAction(int enumActionType, String tag) {
        // tag goes in as tag1, so doAction(3, "p") buys product "p".
        return doAction(enumActionType, tag, "", "");
    }

    /**
     * Sends the logs and data with the engine's note to the feedback server (DumpReportService);
     * when that has ended the engine hears onUploadDebugInfoRes. path and name are the engine's
     * dump folder (getCDbgPath) and file, which the service's own list covers.
     */
    @Override
    public void uploadDebugInfo(String path, String name, String info) {
        // The finish extras name the package, receiver class and action the service signals when
        // the upload ends.
        Intent intent = new Intent(DUMP_ACTION).setClass(context(), DumpReportService.class);
        intent.putExtra("content", info);
        intent.putExtra("finish_pkg", context().getPackageName());
        intent.putExtra("finish_cls", DumpReportFinishReceiver.class.getName());
        intent.putExtra("finish_act", DumpReportFinishReceiver.ACTION);
        context().startService(intent);
    }

    /** The player's feedback, sent with the logs to the feedback server. */
    @Override
    public void postFeedbackInfo(String feedbackInfo) {
        // Unlike uploadDebugInfo, no finish extras are set, so no signal is asked for when the
        // upload ends.
        Intent intent = new Intent(DUMP_ACTION).setClass(context(), DumpReportService.class);
        intent.putExtra("content", feedbackInfo);
        context().startService(intent);
    }

    /** The engine's text input: type 1 numbers, 2 letters and numbers, 3 any text. */
    @Override
    public void showEditTextDialog(final int type, final String text) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If valueOf or show throws IllegalArgumentException, the type is logged and
                    // no dialog appears.
                    EditTextDialog.show(AppActivity.getActivityRef(), text, EditTextDialog.InputType.valueOf(type));
                } catch (IllegalArgumentException e) {
                    CMLog.d("NativeInterfaceImpl", "unknown input type " + type);
                }
            }
        });
    }


    // Ads: AdsFactory's ads (1 rewarded video) and the interstitial; the splash is the promotion SDK's

    /** The ad id of the interstitial, as the stat table counts it. */
    private static final short AD_TYPE_INTERSTITIAL = 2;
    /**
     * Set once initActive has run, so repeated initAdsAndSoOn calls do it once; it is read and
     * written only on the main thread.
     */
    private boolean mQuickLoadDone;
    /** The game screen the interstitial was created on. */
    private WeakReference<Activity> mInterstitialScreen = new WeakReference<>(null);

    /**
     * The status is one of NativeUtil's AD_* codes; ad and id go back unchanged so the engine can
     * match the answer to its request.
     */
    private static void adStatus(final int status, final int ad, final int id) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.adStatusCallback(status, ad, id);
            }
        });
    }

    /** Shows the ad of that type when it is ready; a video that paid out reports AD_COMPLETED. */
    private static void playAd(final int type, final int ad, final int id) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                // The listener is handed to AdsFactory with each lookup. With no game screen or an
                // ad that can't show, the engine hears AD_CANNOT_SHOW; otherwise AD_SHOW is sent
                // before show is called.
                IAds ads = act == null ? null : AdsFactory.getAdInstance(act, type, new IAdListener() {
                    @Override
                    public void onVideoCompleted() {
                        adStatus(NativeUtil.AD_COMPLETED, ad, id);
                    }
                });
                if (ads == null || !ads.canShow()) {
                    adStatus(NativeUtil.AD_CANNOT_SHOW, ad, id);
                    return;
                }
                adStatus(NativeUtil.AD_SHOW, ad, id);
                ads.show(act);
            }
        });
    }

    /** The interstitial, created on the game screen first (it loads then); null without a game screen. */
    private ToutiaoFullVideoAd interstitial() {
        // Runs on the main thread, where its callers post it. onCreate runs again only when the
        // game screen changed, so the ad is tied to the current screen; the weak reference lets a
        // finished screen be collected.
        Activity act = AppActivity.getActivityRef();
        if (act == null) {
            return null;
        }
        ToutiaoFullVideoAd ad = ToutiaoFullVideoAd.getInstance();
        if (mInterstitialScreen.get() != act) {
            mInterstitialScreen = new WeakReference<>(act);
            ad.onCreate(act);
        }
        return ad;
    }

    /** Shows the splash promotion; when there is none the engine hears at once that it closed. */
    @Override
    public void showOpenScreen() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // The splash spans the real display, from 0,0 to the full width and height.
                if (!showPromotion(CMPPromotion.PLACE_SPLASH, 0, 0, getScreenWidth(), getScreenHeight())) {
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.onOpenScreenClose();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void closeOpenScreen() {
        hidePromotion(CMPPromotion.PLACE_SPLASH);
    }

    @Override
    public void showInsertScreen() {
        // With ads removed, nothing is posted; readiness is not checked here but in
        // canShowInsertScreen.
        if (NativeUtil.isRemovedAds()) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                ToutiaoFullVideoAd ad = interstitial();
                if (ad != null) {
                    ad.show(AppActivity.getActivityRef());
                }
            }
        });
    }

    @Override
    public void adPrepare(final int type) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                // No listener is passed; prepare is asked of whichever ad AdsFactory returns for
                // that type.
                IAds ads = act == null ? null : AdsFactory.getAdInstance(act, type, null);
                if (ads != null) {
                    ads.prepare();
                }
            }
        });
    }

    @Override
    public void showAd(int type, int ad, int id) {
        playAd(type, ad, id);
    }

    @Override
    public boolean canBusinessAdShow(int type, int ad, int id, boolean isShow) {
        // The business-ad pair goes through the same checks and playback as canAdShow and showAd.
        return canAdShow(type, ad, id, isShow);
    }

    @Override
    public void showBusinessAd(int type, int ad, int id) {
        playAd(type, ad, id);
    }

    @Override
    public boolean canAdShow(int type, int ad, int id, boolean isShow) {
        Activity act = AppActivity.getActivityRef();
        // True only with a game screen up and some ad of that type ready in AdsFactory.
        return act != null && AdsFactory.isSomeoneReady(act, type);
    }

    /** With quick load the game screen left its ads and deferred setup for now: run it, once. */
    @Override
    public void initAdsAndSoOn() {
        // Without quick load the game screen did its setup itself, so nothing is posted.
        if (!GameApp.isQuickLoad) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
                // The flag is checked and set on the main thread, so two posted calls can't both
                // run initActive.
                if (act instanceof AppActivity && !mQuickLoadDone) {
                    mQuickLoadDone = true;
                    ((AppActivity) act).initActive();
                }
            }
        });
    }

    /** The interstitial's stat: type is the scene, action what happened. */
    @Override
    public void recordInterstitialAd(int type, int action) {
        // type and action are narrowed to bytes, so values above 127 wrap: 200 becomes -56.
        new whitetile2_ad().report((byte) type, (byte) action, AD_TYPE_INTERSTITIAL, (byte) 0);
    }

    @Override
    public boolean canShowOpenScreen(boolean isFirst, int type) {
        // Removed ads give false whatever the SDK would answer.
        return !NativeUtil.isRemovedAds() && CMPPromotion.canShow(CMPPromotion.PLACE_SPLASH);
    }

    /** False until the interstitial, created on the game screen (done here on first ask), has loaded. */
    @Override
    public boolean canShowInsertScreen() {
        if (NativeUtil.isRemovedAds()) {
            return false;
        }
        // When the interstitial belongs to no screen or an older one, creating it is posted to the
        // main thread and false is returned; a later call, once the ad has loaded on the current
        // screen, can give true.
        if (mInterstitialScreen.get() == null || mInterstitialScreen.get() != AppActivity.getActivityRef()) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    interstitial();
                }
            });
            return false;
        }
        return ToutiaoFullVideoAd.getInstance().canShow();
    }
}
