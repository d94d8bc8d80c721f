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
import com.ixvotec.ad.AdControlUtil;
import com.ixvotec.ad.AdsFactory;
import com.ixvotec.ad.IAdListener;
import com.ixvotec.ad.IAds;
import com.ixvotec.ad.ToutiaoFullVideoAd;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.internalpush.CMPPromotion;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.export.DumpReportFinishReceiver;
import com.ixvotec.tile2.export.DumpReportService;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tiles2.BuildConfig;
import com.ixvotec.tiles2.R;
import com.ixvotec.ui.EditTextDialog;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_ad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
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
    private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
    private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
    private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2.soundmix";
    private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json";
    private static final String PHONE_CFG_FILE_PATH = "phonecfg.json";
    /** The engine's code for this platform (Android). */
    private static final int PLATFORM_ANDROID = 1;

    private final long mAppStartTime = System.currentTimeMillis();
    private long mAppInitEndTime;
    private long mActiveResumeEndTime;
    private boolean mLoginSelectAccount;

    public NativeInterfaceImpl() {
        if (GameApp.mContext instanceof Application) {
            ((Application) GameApp.mContext).registerActivityLifecycleCallbacks(new GameScreenTimes());
        }
    }

    /** Stamps the game screen's first create and first resume, the ends of the app's init and activation. */
    private class GameScreenTimes implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof AppActivity && mAppInitEndTime == 0) {
                mAppInitEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof AppActivity && mActiveResumeEndTime == 0) {
                mActiveResumeEndTime = System.currentTimeMillis();
            }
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

    private static Context context() {
        return GameApp.mContext;
    }

    private static boolean isPackageInstalled(String pkgName) {
        try {
            context().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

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
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public int getVirtualButton() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return Math.max(0, realMetrics().heightPixels - dm.heightPixels);
    }

    @Override
    public boolean isHaveVirtualButton() {
        return getVirtualButton() > 0;
    }

    @Override
    public void throwDebugException(String name) {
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
        String uuid = SharePreferenceHelper.getString("key_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharePreferenceHelper.setString("key_uuid", uuid);
        }
        return uuid;
    }

    @Override
    public String getAndroidId() {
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
        int digit = Character.digit(id.charAt(id.length() - 1), 16);
        return digit < 0 ? 0 : digit;
    }

    /** An id built from the build fields, the same on every install on one device model and build. */
    @Override
    public String getUniquePsuedoID() {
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
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public String getpkName() {
        return context().getPackageName();
    }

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
        return info == null || info.versionName == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    @Override
    public String getVersionCode() {
        PackageInfo info = packageInfo();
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
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (intent == null) {
            return;
        }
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
        Debug.MemoryInfo[] infos = ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    /** The files this process holds open, one a line. */
    @Override
    public String getOpenFileList() {
        File[] fds = new File("/proc/self/fd").listFiles();
        StringBuilder sb = new StringBuilder();
        if (fds != null) {
            for (File fd : fds) {
                try {
                    sb.append(fd.getCanonicalPath()).append('\n');
                } catch (IOException e) {
                    sb.append(fd.getName()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String readFile(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getFilesDir() {
        return context().getFilesDir().getAbsolutePath();
    }

    /** The folder the engine writes its debug dumps to. */
    @Override
    public String getCDbgPath() {
        File dir = new File(context().getFilesDir(), "cdbg");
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
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    @Override
    public String UrlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    @Override
    public String UrlDecode(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /** Dumps the log to logcat.txt in the cache folder; null when the log cannot be read. */
    @Override
    public File getLogcat(Context context) {
        File file = new File(context.getCacheDir(), "logcat.txt");
        try {
            Process process = Runtime.getRuntime().exec("logcat -v threadtime -d -f " + file.getAbsolutePath());
            try {
                process.waitFor();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            return null;
        }
        return file.exists() ? file : null;
    }

    @Override
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    private String simOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    @Override
    public String getMcc() {
        String op = simOperator();
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    @Override
    public String getMnc() {
        String op = simOperator();
        return op.length() > 3 ? op.substring(3) : "";
    }

    @Override
    public int getSoundOutputSampleReate() {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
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
        return String.valueOf(Env.getChannelId(context()));
    }

    @Override
    public String getChildChannel() {
        return Env.getChildChannel(context());
    }

    @Override
    public boolean isMobileChannel() {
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
        return isXiaoMi() && isPackageInstalled("com.xiaomi.gamecenter");
    }

    @Override
    public void openXiaoMiActivity() {
        if (isXiaomiActAvailable()) {
            openApp("com.xiaomi.gamecenter");
        }
    }

    @Override
    public boolean isHasGooglePlayServices() {
        return isPackageInstalled("com.google.android.gms");
    }

    @Override
    public boolean isGPAvailable() {
        return isPackageInstalled("com.android.vending");
    }

    /** The Google accounts on the device, comma separated. */
    @Override
    public String getGoogleIds() {
        StringBuilder sb = new StringBuilder();
        try {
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
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    @Override
    public String getWIFILocalIpAdress() {
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    // Cloud config / A-B tests / phone cfg

    @Override
    public long getLongValue(int enumCFGData, String moduleTag, String keyTag, long defaultContent) {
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
    public String getData(int enumCFGData, String cinfo) {
        return CloudConfigGetter.getInstance().getData(enumCFGData, cinfo);
    }

    @Override
    public String[] getDatas(int enumCFGData, String cinfo) {
        return CloudConfigGetter.getInstance().getDatas(enumCFGData, cinfo);
    }

    @Override
    public String getCloudConfigVersion() {
        return CommonConfig.getInstanse().getString("local_version", "none");
    }

    @Override
    public void loadCloudData() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                CloudConfig.getInstance().reloadData();
            }
        });
    }

    @Override
    public int getABTestType() {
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

    private static SharedPreferences mixPrefs() {
        return context().getSharedPreferences(SOUND_MIXSHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getUserEnableMix() {
        return mixPrefs().getInt(KEY_USER_ENABLE_MIX, 0);
    }

    @Override
    public int setUserEnableMix(int isMix) {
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
        SharePreferenceHelper.setString("key_language_selected", language);
        SharePreferenceHelper.setString("key_country_selected", country);
        LanguageManager.getInstance().init(context(), language, country);
        Commons.setLanguage(context(), language, country);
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
        int id = context().getResources().getIdentifier(resId, "string", context().getPackageName());
        return id == 0 ? "" : context().getString(id);
    }

    // OnGLThread / notify forwarders: the same-named native on the GL thread

    @Override
    public void notifyAttentionWechatPulicOnGLThread() {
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

    // Share / WeChat official account: comes with the share issue (8)

    @Override
    public void preSalesShare() {
    }

    @Override
    public boolean ShareMusicTrack(String path, int mode, int market) {
        return false;
    }

    @Override
    public void energyShare(int type) {
    }

    @Override
    public boolean isSupportWexinShare() {
        return false;
    }

    @Override
    public boolean isSupportQQ() {
        return false;
    }

    @Override
    public boolean isSupportWechatPublic() {
        return false;
    }

    @Override
    public void collectionWallShare() {
    }

    @Override
    public void resultPageClickShare(int shareType, int clickType) {
    }

    @Override
    public void clickHalloweenShare(int type, int clickType) {
    }

    @Override
    public void subscriptionClickShare(int type) {
    }

    @Override
    public void showAttentionWeChatPublicDialog() {
    }

    @Override
    public void redpacketShare(String title, String description, String btn, String imagePath, int from, int redpacketType) {
    }

    @Override
    public boolean hadGetWechatPublicReward() {
        return false;
    }

    @Override
    public void wechatPublicRewardCallback() {
    }

    @Override
    public void pictureShare(int type, String imageUrl, String musicId) {
    }

    @Override
    public void socialShare(String title, String message, String imageUri, int target) {
    }

    @Override
    public void launchShareActivity(int type) {
    }

    @Override
    public void launchLoveShareActivity(int type) {
    }

    @Override
    public void launchChristmasShareActivity() {
    }

    @Override
    public void launchSongMixShareActivity(String path, String name) {
    }

    @Override
    public void collectionWallClickShareBtn(int type, String title, String message, String imageUri) {
    }

    @Override
    public void selectImage() {
    }

    @Override
    public void resultPageClickShare() {
    }

    @Override
    public void rankingShare(int type, String imagePath) {
    }

    @Override
    public void subscriptionShare(int type, String imagePath) {
    }

    @Override
    public void halloweenShare(int type, String title, String imagePath) {
    }

    @Override
    public void launchSpringShareActivity(int type) {
    }

    @Override
    public boolean isSupportShare() {
        return false;
    }

    @Override
    public void setShareAddDiamond(boolean add) {
    }

    @Override
    public boolean isSupportShareScreenShot() {
        return false;
    }


    // Message box / gifts: comes with the message box issue (4)

    @Override
    public void notifyCurrentMsgIconInvalid() {
    }

    @Override
    public void showGiftConvertDialog() {
    }

    @Override
    public void setMessAndRecommend() {
    }

    @Override
    public void stGotoBattleNotifyMsg(int mid, int position) {
    }

    @Override
    public String getCurrentMessageIcon() {
        return "";
    }

    @Override
    public boolean showCountdownWidget() {
        return false;
    }

    @Override
    public boolean isMessageSDKEnable() {
        return false;
    }

    @Override
    public void startMessageBox(int type) {
    }

    @Override
    public int getMessageCountWithRedDot() {
        return 0;
    }


    // Device/system info & app state (exit): comes with the pay issue (9)

    @Override
    public void onGameExit() {
    }


    // Pay: comes with the pay issue (9)

    @Override
    public boolean isNotShowLoadingInPurchasing() {
        return false;
    }

    @Override
    public boolean isNotVerifyStateInPurchasing() {
        return false;
    }

    @Override
    public boolean isSupportMobilePay() {
        return false;
    }

    @Override
    public void onSubscribePayCallback(String type, String msg, String payload) {
    }

    @Override
    public void onAddOfferWallReward(int value) {
    }

    @Override
    public void CMBillingGameExit() {
    }

    @Override
    public boolean isCMBilling() {
        return false;
    }

    @Override
    public boolean isCMBillingActivity() {
        return false;
    }

    @Override
    public void onGetPriceCallback(String json) {
    }

    @Override
    public void onSendOrderInfo(String orderId, String orderInfo) {
    }

    @Override
    public void onSendSubscribeState(int subscribePayResult, String productID) {
    }

    @Override
    public void onGetSubscribeInfoCallback(String subscribeInfo) {
    }

    @Override
    public void onSendConsumeInfo(String orderId, String purchaseToken) {
    }

    @Override
    public boolean isSupportWechatPay() {
        return false;
    }

    @Override
    public String getOrderId() {
        return "";
    }

    @Override
    public void onDiamondModify(boolean add, int value) {
    }

    @Override
    public void onPayCallback(int type) {
    }

    @Override
    public int getPurchaseChannelType() {
        return 0;
    }

    @Override
    public void notifyPurchaseVerifyResult(int result) {
    }

    @Override
    public boolean isPayOpen() {
        return false;
    }

    @Override
    public void costDiamond(int count) {
    }

    @Override
    public boolean isSupportThirdPartyPay() {
        return false;
    }


    // Channel / store flavour (pay agents): comes with the pay issue (9)

    @Override
    public String getYYBInfo() {
        return "";
    }

    @Override
    public void exitBaidu() {
    }


    // Installed apps / outside launch / email

    private static final String PKG_STORE = "com.android.vending";
    private static final String PKG_SPOTIFY = "com.spotify.music";

    /** Starts a screen of another app from the app's context; false when none takes the intent. */
    private static boolean startOutside(Intent intent) {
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
        return isPackageInstalled("com.tencent.mm");
    }

    @Override
    public boolean isWeiboInstalled() {
        return isPackageInstalled("com.sina.weibo");
    }

    @Override
    public boolean isMessengerInstalled() {
        return isPackageInstalled("com.facebook.orca");
    }

    @Override
    public boolean isInstalled(String pkgName) {
        return isPackageInstalled(pkgName);
    }

    /** Opens the link in the store app; false when the store app is not there. */
    @Override
    public boolean startGooglePlay(String url) {
        if (TextUtils.isEmpty(url) || !isPackageInstalled(PKG_STORE)) {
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
        return isPackageInstalled("com.facebook.katana");
    }

    @Override
    public boolean isTwitterInstalled() {
        return isPackageInstalled("com.twitter.android");
    }

    /** Opens the track in the music app, or its web page when the app is not there. */
    @Override
    public void gotoSpotify(String id) {
        if (isPackageInstalled(PKG_SPOTIFY)
                && startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse("spotify:track:" + id)))) {
            return;
        }
        openBrowser("https://open.spotify.com/track/" + id);
    }

    /** The game's page in the store, where the player can rate it. */
    @Override
    public void doRateUs() {
        String pkg = context().getPackageName();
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
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Activity act = AppActivity.getActivityRef();
        if (act == null) {
            startOutside(intent);
            return;
        }
        try {
            act.startActivityForResult(intent, AppActivity.BREAK_RECORD_SEND_EMAIL_REQUEST);
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }

    @Override
    public void openApp(String pkgName) {
        Intent intent = TextUtils.isEmpty(pkgName) ? null
                : context().getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            startOutside(intent);
        }
    }

    /** Whether an app the promotion recommends is installed. */
    @Override
    public boolean isInnerPushAppInstalled(String pkgName) {
        return isPackageInstalled(pkgName);
    }


    // Update / download: comes with the update (5) and download (6) issues

    @Override
    public void onClickUpdate() {
    }

    @Override
    public void sendNotifyUpdate() {
    }

    @Override
    public void setNotifyUpdateFlag() {
    }

    @Override
    public boolean hasUpgradeInfo() {
        return false;
    }

    @Override
    public void checkUpdate(boolean manual) {
    }

    @Override
    public void downloadAPP(String url) {
    }

    @Override
    public void sendCheckUpdate(boolean chose) {
    }


    // Music unlock / audio: comes with the web issue (7)

    @Override
    public boolean isWiredHeadsetOn() {
        return false;
    }

    @Override
    public void notifyWiredHeadStateToNative(boolean isHeadsetOn) {
    }

    @Override
    public boolean isSongUnlocked(int songId) {
        return false;
    }

    @Override
    public int getSongUnlockFlag(int songId) {
        return 0;
    }

    @Override
    public void notifyUnLockSuccess(String songid) {
    }

    @Override
    public void sendUnLockSuccess(int songId, int flag) {
    }

    @Override
    public void startUnLockSongs(String songIds) {
    }

    @Override
    public void startGetUnLockState(String songIds) {
    }


    // Login / account / friends: comes with the sign-in part of the share issue (8)

    @Override
    public void showMobileLoginDialog() {
    }

    @Override
    public void mobileLoginCallback(int code) {
    }

    @Override
    public void mobileLoginExit() {
    }

    @Override
    public boolean getTencentSlientTokenVaild(int index) {
        return false;
    }

    @Override
    public boolean getTencentNotSlientTokenVaild(int index) {
        return false;
    }

    @Override
    public void refreshTencentSlientToken(int index) {
    }

    @Override
    public void refreshTencentNotSlientToken(int index) {
    }

    @Override
    public void showFirstLoginRewardTips(int index) {
    }

    @Override
    public int getSelectTencentAccountPlatform() {
        return 0;
    }

    @Override
    public void playGamesOver() {
    }

    @Override
    public void setTencentUrlLoginPlatform(int platform) {
    }

    @Override
    public void setGameUserUUID(String uuid, String tags) {
    }

    @Override
    public String getToken(int platform) {
        return "";
    }

    @Override
    public void loginIn(int platform) {
    }

    @Override
    public boolean isLogin(int platform) {
        return false;
    }

    @Override
    public void loginOut(int platform) {
    }

    @Override
    public int getTencentUrlLoginPlatform() {
        return 0;
    }

    @Override
    public void sendFBGameRequest(int cost, String to) {
    }

    @Override
    public String getUserPictureById(String userId) {
        return "";
    }

    @Override
    public void loginInReqFriendPermission() {
    }

    @Override
    public void loginGameCenterSuccess(int platform, boolean success) {
    }

    @Override
    public void reqMeInfo(int platform) {
    }

    @Override
    public int getLoginPlatform() {
        return 0;
    }

    @Override
    public boolean isFBUserHaveFriendsPermission() {
        return false;
    }

    @Override
    public void reqInviteAbleFriends(int platform) {
    }

    @Override
    public void reqPlayGamesUserInfo() {
    }

    @Override
    public void inviteFriends(int platform) {
    }

    @Override
    public void inviteTencentFriends(int platform) {
    }

    @Override
    public void reqMeFriends(int platform) {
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
        return false;
    }


    // Web pages (H5): comes with the web issue (7)

    @Override
    public void startWebView(String url) {
    }

    @Override
    public void startWebView(String url, boolean isPost) {
    }

    @Override
    public void startWebView() {
    }

    @Override
    public void openRanking(int source, String rankingID) {
    }

    @Override
    public void sendWebLoginstatus(String param) {
    }

    @Override
    public void openMainPage(String type) {
    }

    @Override
    public boolean isLeaveH5() {
        return false;
    }

    @Override
    public void enterLuckyWheel(String code) {
    }

    @Override
    public void showFeedbackH5() {
    }

    @Override
    public void startWebView(String url, int type) {
    }


    // Analytics / game events

    private static final String KEY_PLAYER_PHONE_INFO = "key_player_phone_info";
    private static final String KEY_ACTIVE_DATA_REPORTED = "key_active_data_reported";
    private long mLevelStartTime;

    /** One game event with its values given as name, value pairs. */
    private static void event(String name, String... keyValues) {
        Map<String, String> values = new HashMap<>();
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
    }

    /** An attribution event, sent only while the player allows collection. */
    @Override
    public void appsflyerReportCustomerEvent(String eventName, String eventValue) {
        if (!FirebaseUtil.getInstance().isCollectionEnabled()) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("af_content", eventValue);
        AppsFlyerLib.getInstance().logEvent(context(), eventName, values);
    }


    // Local notifications: comes with the notifications issue (3)

    @Override
    public void scheduleNotification(int id, String title, String txt, String msgId, String path, int time) {
    }

    @Override
    public void showNotification(int id, String title, String txt, String url) {
    }

    @Override
    public void scheduleClearNotification(int id, String msgId) {
    }

    @Override
    public void clearNotification(int id) {
    }

    @Override
    public void cancelNotificationSchedule(int id) {
    }

    @Override
    public void showEnergyNotify(String msgId) {
    }


    // Cross-promo cards / banner / small video / gift icon: the internal promotion SDK (CMPPromotion)

    /** Where the promo icon was last put, for the game to aim at. */
    private int mGifIconX;
    private int mGifIconY;

    @Override
    public void setCardClick(String url) {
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

    private static boolean showPromotion(int place, int left, int top, int right, int bottom) {
        Activity act = AppActivity.getActivityRef();
        return act != null && CMPPromotion.show(act, place, left, top, right, bottom);
    }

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

    /** The actions doAction knows; each answers "1" when done, "0" when not, "" for an unknown one. */
    private static final int ACTION_OPEN_BROWSER = 1;
    private static final int ACTION_OPEN_APP = 2;
    private static final int ACTION_OPEN_STORE = 3;
    private static final int ACTION_SEND_EMAIL = 4;
    private static final int ACTION_TOAST = 5;
    private static final int ACTION_IS_INSTALLED = 6;
    private static final String DUMP_ACTION = "com.ixvotec.tile2.export.dumpinfo";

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
        switch (enumActionType) {
            case ACTION_OPEN_BROWSER:
                openBrowser(tag1);
                return "1";
            case ACTION_OPEN_APP:
                openApp(tag1);
                return "1";
            case ACTION_OPEN_STORE:
                gotoGooglePlay(tag1);
                return "1";
            case ACTION_SEND_EMAIL:
                sendEmail(tag1, tag2, tag3);
                return "1";
            case ACTION_TOAST:
                toastTip(tag1);
                return "1";
            case ACTION_IS_INSTALLED:
                return isPackageInstalled(tag1) ? "1" : "0";
            default:
                return "";
        }
    }

    /** The game screen's dialog that explains the weekly race. */
    @Override
    public void showWeekActivityGuide() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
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
        return doAction(enumActionType, tag, "", "");
    }

    /**
     * Sends the logs and data with the engine's note to the feedback server (DumpReportService);
     * when that has ended the engine hears onUploadDebugInfoRes. path and name are the engine's
     * dump folder and file, which the service's own list already covers.
     */
    @Override
    public void uploadDebugInfo(String path, String name, String info) {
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
    private boolean mQuickLoadDone;
    /** The game screen the interstitial was created on. */
    private WeakReference<Activity> mInterstitialScreen = new WeakReference<>(null);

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
        return canAdShow(type, ad, id, isShow);
    }

    @Override
    public void showBusinessAd(int type, int ad, int id) {
        playAd(type, ad, id);
    }

    @Override
    public boolean canAdShow(int type, int ad, int id, boolean isShow) {
        Activity act = AppActivity.getActivityRef();
        return act != null && AdsFactory.isSomeoneReady(act, type);
    }

    /** With quick load the game screen left its ads and deferred setup for now: run it, once. */
    @Override
    public void initAdsAndSoOn() {
        if (!GameApp.isQuickLoad) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Activity act = AppActivity.getActivityRef();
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
        new whitetile2_ad().report((byte) type, (byte) action, AD_TYPE_INTERSTITIAL, (byte) 0);
    }

    @Override
    public boolean canShowOpenScreen(boolean isFirst, int type) {
        return !NativeUtil.isRemovedAds() && CMPPromotion.canShow(CMPPromotion.PLACE_SPLASH);
    }

    /** False until the interstitial, created on the game screen (done here on first ask), has loaded. */
    @Override
    public boolean canShowInsertScreen() {
        if (NativeUtil.isRemovedAds()) {
            return false;
        }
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
