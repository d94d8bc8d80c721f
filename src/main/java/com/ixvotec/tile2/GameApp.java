/*
 * Application class that runs a different set of SDK and engine setup steps on process start,
 * depending on whether RuntimeCheck reports the UI, service or web process, and defers a few more
 * steps unless a stored quick-load flag is set. Native engine loading is centralised in
 * doLoadNativeLibraries. It tries the system loader first, then three custom loaders, the last of
 * which extracts a versioned copy from the APK. The static loadSo flag is shared by every caller
 * in the process, so a successful load happens once. The class also exposes a main-thread Handler
 * for posting work and a cached CPU hardware name read from /proc/cpuinfo.
 */
package com.ixvotec.tile2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.dmc.sdk.DmcConfigDelegate;
import com.cmcm.dmc.sdk.DmcContext;
import com.ixvotec.BaseApplication;
import com.ixvotec.PublicMethodImpt;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.cloud.CloudConfigCallBack;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.cloud.CloudUpdateReceiver;
import com.ixvotec.cloud.WifiStateReceiver;
import com.ixvotec.crash.ccrash.CCrashUpdater;
import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.MainSceneListener;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.report.UpdateReporter;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.system.Env;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.system.SystemUtil;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.preferences.ServicePreferencesHelper;
import com.ijinshan.cloudconfig.callback.InnerCallBackHelper;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;
import com.xsj.crasheye.Crasheye;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ICloudConfigGetter;

public class GameApp extends BaseApplication {
	/**
	 * Passed to Crasheye.initWithNativeHandle in initCrashEye, so every process that calls
	 * initCrashEye uses this same key.
	 */
	public static final String CRASHEYE_KEY = "YOUR_CRASHEYE_APP_KEY";
	
	/**
	 * Set at the very start of onCreate, so getInstance and forceLoadNativeLibraries see null
	 * until then.
	 */
	public static GameApp s_Instance;
	public static Context mContext;
	/**
	 * Bound to the main looper, so post and postDelayed run their runnables on the main thread
	 * whichever thread calls them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Does nothing when called before onCreate has set s_Instance; otherwise doLoadNativeLibraries
	 * returns at once if loadSo is already true.
	 */
	public static void forceLoadNativeLibraries() {
		if (s_Instance != null) {
			s_Instance.doLoadNativeLibraries();
		}
	}

	@Override
	public void onCreate() {
		s_Instance = this;
		// Both statics are set before super.onCreate and before any init step, because
		// initImmediately and the helpers it calls read mContext.
		mContext = getApplicationContext();

		super.onCreate();

		initImmediately();
		
		// The flag is read only after initImmediately has called SharePreferenceHelper.init. When
		// it is false, delayInit runs here in every process; when it is true, only the service
		// process runs it here, and delayInit stays public so it can be called later.
		isQuickLoad = SharePreferenceHelper.getBoolean("key_android_sdk_later_load", false);
		if (!isQuickLoad || RuntimeCheck.IsServiceProcess()) {
			delayInit();
		}
	}

	private void initImmediately() {
		// RuntimeCheck is initialised before any of the process-type checks made below.
		RuntimeCheck.init(mContext);
		
		// App preferences are wired before anything else reads SharePreferenceHelper, and the
		// engine gets its own ServicePreferencesHelper under the Cocos2dx preference name.
		ServicePreferencesHelper servicePreferences = new ServicePreferencesHelper(mContext, SharePreferenceHelper.getPreferencesName());
		SharePreferenceHelper.init(this, servicePreferences);
		
		Cocos2dxHelper.setSharedPreferenceImpl(new ServicePreferencesHelper(mContext, Cocos2dxHelper.getSharedPreferenceName()));
		
		// Each of these three methods checks its own process type, so in a given process only the
		// matching branch does work, or none does.
		initUIProcess();
		initServiceProcess();
		initWebProcess();
	}

	private void initUIProcess() {
		if (RuntimeCheck.IsUIProcess()) {
			// Inside the UI branch, native libraries load before crash reporting and the engine
			// cloud getter are set up, and IxvoTecSDK.init runs before initCloudConfig, which
			// reads IxvoTecSDK.CLOUD_HOST_URL.
			PublicMethodUtil.getInst().setiPublicMethod(new PublicMethodImpt());

			PayAgentHolder.createInstance().init();

			doLoadNativeLibraries();
			
			// CrashEye
			initCrashEye();
			CloudUpdateReceiver.getInstance(mContext);

			startReportService();

			initCocosLibCloudGetter();

			IxvoTecSDK.init(this);
			KInfocReportManager.setDoReport(false);
			initCloudConfig(mContext, RuntimeCheck.IsUIProcess(), RuntimeCheck.IsServiceProcess());

			initGameUpdate();

			GameSceneHolder.getInstance().addGameSceneListener(new MainSceneListener());

			NativeUtil.setLoginSelectAccount(false);
			
			ConnectionChangedReceiver.initNetType(mContext);
		}
	}

	private void initServiceProcess() {
		// Unlike the UI branch, this one sets up the engine for service use (initByService plus
		// its exception handler) and starts the crash updater, Wi-Fi receiver and DMC SDK. It
		// creates no pay agent, report service or scene listener.
		if (RuntimeCheck.IsServiceProcess()) {
			doLoadNativeLibraries();

			initCocosLibCloudGetter();

			//CrashEye
			initCrashEye();

			IxvoTecSDK.init(this);
			KInfocReportManager.setDoReport(false);
			initCloudConfig(mContext, RuntimeCheck.IsUIProcess(), RuntimeCheck.IsServiceProcess());

			CloudUpdateReceiver.getInstance(mContext);
			Cocos2dxHelper.initByService(this);
			Cocos2dxHelper.registerExceptionHandler();
			CCrashUpdater.getInstance(mContext);

			initGameUpdate();
			initWifiReceiver();

			initDmcSdk(this);
			
			ConnectionChangedReceiver.initNetType(mContext);
		}
	}

	private void initWebProcess() {
		// The web process gets native libraries, crash reporting, the update receiver, the engine
		// cloud getter and service-mode engine setup, but initCloudConfig is not called here.
		if (RuntimeCheck.IsWebProcess()) {
			doLoadNativeLibraries();
			initCrashEye();
			CloudUpdateReceiver.getInstance(mContext);
			initCocosLibCloudGetter();

			Cocos2dxHelper.initByService(this);
		}
	}

	/**
	 * In the UI process it only queries share support. In the service process it starts the H5
	 * image preload and initialises LanguageManager from the stored values, falling back to "zh"
	 * and "CN" when none are stored.
	 */
	public void delayInit() {
		if (RuntimeCheck.IsUIProcess()) {
			ShareHelper.getInstance().isSupportWechat();  // 延迟获取
			ShareHelper.getInstance().isSupportQQ();
		}

		if (RuntimeCheck.IsServiceProcess()) {
			initH5PreLoad();

			String lang = SharePreferenceHelper.getString("key_language_selected", "zh");
			String country = SharePreferenceHelper.getString("key_country_selected", "CN");
			LanguageManager.getInstance().init(this, lang, country);
		}
	}

	private void startReportService() {
		// Starts ReportService with no extras; initH5PreLoad starts the same service with an extra
		// added.
		Intent intent = new Intent(this.getApplicationContext(), ReportService.class);
		this.startService(intent);
	}

	private void initCrashEye() {
		// Any Exception from the crash SDK is printed and swallowed so start-up continues; Errors
		// are not caught.
		try{
			Crasheye.initWithNativeHandle( this, GameApp.CRASHEYE_KEY );
			Crasheye.enableLogging(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initCloudConfig(Context context, boolean isUiProcess, boolean isServiceProcess) {
		// Environment setup comes before PullCloudConfig.init and the callback registration. The
		// reload is posted to BackgroundThread so onCreate does not block, and setInitRcmdFinished
		// is marked only after reloadData returns on that thread.
		CloudConfigEnv.init(
				NativeUtil.getChildChannel(),
				"tiles_cn",
				true,
				true);
		CloudConfigEnv.setApplicationContext(context);

		PullCloudConfig.getInstance().init(IxvoTecSDK.CLOUD_HOST_URL, isUiProcess, isServiceProcess);
		InnerCallBackHelper.initCallBack(new CloudConfigCallBack());

		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				CloudConfig.getInstance().reloadData();
				CloudConfigEnv.setInitRcmdFinished();
			}
		});
	}

	private void initDmcSdk(Context context) {
		// 设置功能编号
		DmcContext.getInstance().setFuncType(1002);
		// 启动DMC SDK，配置值从云端配置读取
		DmcContext.getInstance().startup(context, 0, new DmcConfigDelegate() {
			@Override
			public String getStringValue(Integer group, String key, String module, String defaultValue) {
				return CloudConfigGetter.getInstance().getStringValue(group, key, module, defaultValue);
			}

			@Override
			public boolean getBoolValue(Integer group, String key, String module, boolean defaultValue) {
				return CloudConfigGetter.getInstance().getBooleanValue(group, key, module, defaultValue);
			}

			@Override
			public int getIntValue(Integer group, String key, String module, int defaultValue) {
				return CloudConfigGetter.getInstance().getIntValue(group, key, module, defaultValue);
			}

			@Override
			public long getLongValue(Integer group, String key, String module, long defaultValue) {
				return CloudConfigGetter.getInstance().getLongValue(group, key, module, defaultValue);
			}

			@Override
			public double getDoubleValue(Integer group, String key, String module, double defaultValue) {
				return CloudConfigGetter.getInstance().getDoubleValue(group, key, module, defaultValue);
			}
		});
	}

	private void initH5PreLoad() {
		// 预下载H5图片
		Intent intent = new Intent(this, ReportService.class);
		// This extra is the only difference from the Intent built in startReportService.
		intent.putExtra("command_preload_image", true);
		this.startService(intent);
	}

	/**
	 * First custom loader: loads libcocos2dcpp.so from the lib folder beside the files directory.
	 * It returns true only when the file exists and System.load does not throw. A missing file is
	 * logged, and an Exception or UnsatisfiedLinkError is printed; both give false. The two infos
	 * are only null-checked.
	 */
	private boolean loadFromParent(ApplicationInfo appInfo, PackageInfo pkgInfo) {
		if (appInfo == null || pkgInfo == null)
			return false;

		try {
			String filePath = getFilesDir().getParentFile().getAbsolutePath() + "/lib/libcocos2dcpp.so";
			File file = new File(filePath);
			if (file.exists()) {
				System.load(filePath);
				return true;
			}
			else {
				Log.d("nativelib", filePath + " not exist");
			}

		} catch (Exception e) {
			e.printStackTrace();

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Second custom loader: same pattern as loadFromParent, but the path is built from
	 * appInfo.nativeLibraryDir, after the source and native library directories are logged.
	 */
	private boolean loadFromNativeDir(ApplicationInfo appInfo, PackageInfo pkgInfo) {
		if (appInfo == null || pkgInfo == null)
			return false;

		try {
			Log.d("nativelib", "source dir: " + appInfo.sourceDir);
			Log.d("nativelib", "native lib dir: " + appInfo.nativeLibraryDir);
			String filePath = appInfo.nativeLibraryDir + File.separator + "libcocos2dcpp.so";
			File file = new File(filePath);
			if (file.exists()) {
				System.load(filePath);
				return true;
			}
			else {
				Log.d("nativelib", filePath + " not exist");
			}
		} catch (Exception e) {
			e.printStackTrace();

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Last custom loader. Unlike the other two, it rethrows UnsatisfiedLinkError after printing
	 * it, so an extracted file that fails to link escapes doLoadNativeLibraries, and with it
	 * onCreate, instead of giving false.
	 */
	private boolean loadByExtract(ApplicationInfo appInfo, PackageInfo pkgInfo) {
		if (appInfo == null || pkgInfo == null)
			return false;

		try {
			// lastUpdateTime and versionCode are part of the cached file name, so after an app
			// update a new name is used and a copy extracted for the older build is not reused.
			File file = extractLibFromApk(appInfo.sourceDir, pkgInfo.lastUpdateTime, pkgInfo.versionCode);
			if (file != null && file.exists()) {
				System.load(file.getAbsolutePath());
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw e;
		}
		return false;
	}

	/**
	 * Process-wide: once any load path succeeds, later calls to doLoadNativeLibraries return
	 * immediately.
	 */
	public static boolean loadSo = false;
	public static boolean isQuickLoad = false;
	public static boolean isGDPREnforcedCountry = false;

	/**
	 * Tries System.loadLibrary with the name from the android.app.lib_name manifest meta-data.
	 * Anything thrown in that block, including a null metaData bundle, leaves loadSo false, and
	 * the custom loaders are tried, stopping at the first success. If getApplicationInfo itself
	 * throws, appInfo stays null and every custom loader returns false at once.
	 */
	public void doLoadNativeLibraries() {
		if(loadSo)
			return;

		ApplicationInfo appInfo = null;
		PackageInfo pkgInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
			pkgInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

			System.loadLibrary(appInfo.metaData.getString("android.app.lib_name"));
			loadSo = true;
		} catch (Exception e) {
			loadSo = false;
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			loadSo = false;
			e.printStackTrace();
		}

		if (!loadSo) {
			String processName = SystemUtil.getProcessName(GameApp.this);
			Log.d("nativelib", "======== auto load lib failed, try load custom at " + processName);

			// 先从父目录加载，再从nativeLibraryDir加载，最后从apk中解压加载
			if (loadFromParent(appInfo, pkgInfo)) {
				loadSo = true;

			} else if (loadFromNativeDir(appInfo, pkgInfo)) {
				loadSo = true;

			} else if (loadByExtract(appInfo, pkgInfo)) {
				loadSo = true;
			}
		}
	}

	/**
	 * Loads the libraries only in the UI, service or web process; any other process type skips
	 * them.
	 */
	protected void onLoadNativeLibraries() {
		if (RuntimeCheck.IsUIProcess() || RuntimeCheck.IsServiceProcess() || RuntimeCheck.IsWebProcess()) {
			doLoadNativeLibraries();
		}
	}

	/**
	 * Worked example: lastUpdateTime 1000 and versionCode 12 give <parent of
	 * filesDir>/selflib/1000_12_libcocos2dcpp.so. The method returns that file, or null when the
	 * directory cannot be created, no entry is found, copying fails, or no destination file exists
	 * after the rename.
	 */
	private File extractLibFromApk(String apkPath, long lastUpdateTime, int versionCode) {
		Log.d("nativelib", "start extracting lib from apk");

		/*
		* 解压so方案：(用于异常情况加载)
		* 1.用 <lastUpdateTime>_<versionCode>_libcocos2dcpp.so 命名so文件
		* 2.存到filesDir.getParentFile()/selflib/目录里
		* 3.先判断已有so, 存在直接返回, 不存在就进行如下过程: 清理 -> 提取 -> 命名 -> 重命名 -> 返回
		*/
		String filesPath = getFilesDir().getParentFile().getAbsolutePath() + "/selflib";
		String dstFileName = filesPath + File.separator
				+ String.valueOf(lastUpdateTime) + "_" + String.valueOf(versionCode)
				+ "_" + "libcocos2dcpp.so";

		File dstFile = new File(dstFileName);
		if (dstFile.exists()) {
			Log.d("nativelib", "lib " + dstFileName + " exist load direct");
			return dstFile;
		}
		Log.d("nativelib", "lib " + dstFileName + " not exist extracting from apk");

		File dstDir = new File(filesPath);
		if (!dstDir.exists()) {
			// 如果目录不存在
			dstDir.mkdir();
		}

		if (!dstDir.exists()) {
			Log.d("nativelib", "create dir: " + dstDir.getAbsolutePath() + " failed");
			return null;
		}

		// clear .so in dir
		clearSoInDir(dstDir);

		Random random = new Random();
		random.nextInt();
		// The copy is written under a random name and renamed to the versioned name only after a
		// full copy. A partial write therefore never carries the name that the existence check
		// above accepts.
		String randDstPath = filesPath + File.separator + String.valueOf(random.nextInt()) + ".so";
		File randDstFile = new File(randDstPath);

		// extract
		boolean succ = false;
		InputStream is = null;
		FileOutputStream fos = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apkPath);
			// Only the armeabi-v7a entry and then the x86 entry are tried; an APK with neither
			// leaves succ false, and null is returned.
			String libFilePath = "lib/armeabi-v7a/libcocos2dcpp.so";
			ZipEntry libEntry = zipFile.getEntry(libFilePath);

			if (libEntry == null) {
				Log.d("nativelib", "armeabi-v7a entry is not exist  trying x86");
				libFilePath = "lib/x86/libcocos2dcpp.so";
				libEntry = zipFile.getEntry(libFilePath);
			}

			if (libEntry != null) {
				is = zipFile.getInputStream(libEntry);
				fos = new FileOutputStream(randDstFile);

				byte[] buffer = new byte[1024];
				int nread = 0;
				// read returns -1 at end of stream, and the loop also stops on a zero-byte read.
				while ((nread = is.read(buffer)) > 0) {
					fos.write(buffer, 0, nread);
				}

				succ = true;
				Log.d("nativelib", "extract success to " + randDstPath);
			}
		} catch (IOException e) {
			Log.d("nativelib", e.toString());
			e.printStackTrace();

		} finally {
			// Streams are closed in finally whether or not the copy threw; a close failure is only
			// printed and does not change succ.
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
				if (is != null) {
					is.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (succ) {
			// renameTo's result is not checked; success is judged by whether dstFile exists
			// afterwards.
			randDstFile.renameTo(dstFile);
			if (dstFile.exists()) {
				return dstFile;
			}
			else {
				Log.d("nativelib", "rename failed");
			}
		}
		else {
			Log.d("nativelib", "extract lib failed");
		}
		return null;
	}

	/**
	 * Deletes only regular files whose path ends in libcocos2dcpp.so. When listFiles returns null
	 * because the directory cannot be listed, nothing is deleted.
	 */
	private void clearSoInDir(File dstDir) {
		File[] children = dstDir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isFile() && child.getAbsolutePath().endsWith("libcocos2dcpp.so")) {
					Log.d("nativelib", "deleting old so :" + child.getName());
					child.delete();
				}
			}
		}
	}

	/**
	 * Hands the engine an ICloudConfigGetter whose every method forwards its arguments to
	 * CloudConfigGetter, so engine-side reads share the app's cloud configuration.
	 */
	private void initCocosLibCloudGetter() {
		ICloudConfigGetter getter = new ICloudConfigGetter() {
			@Override
			public String getData(int ctrlId, String paramName) {
				return CloudConfigGetter.getInstance().getData(ctrlId, paramName);
			}
			@Override
			public String getStringValue(int ctrlId, String section, String key, String defaultValue) {
				return CloudConfigGetter.getInstance().getStringValue(ctrlId, section, key, defaultValue);
			}
			@Override
			public int getIntValue(int ctrlId, String section, String key, int defaultValue) {
				return CloudConfigGetter.getInstance().getIntValue(ctrlId, section, key, defaultValue);
			}
			@Override
			public long getLongValue(int ctrlId, String section, String key, long defaultValue) {
				return CloudConfigGetter.getInstance().getLongValue(ctrlId, section, key, defaultValue);
			}
			@Override
			public boolean getBooleanValue(int ctrlId, String section, String key, boolean defaultValue) {
				return CloudConfigGetter.getInstance().getBooleanValue(ctrlId, section, key, defaultValue);
			}
			@Override
			public double getDoubleValue(int ctrlId, String section, String key, double defaultValue) {
				return CloudConfigGetter.getInstance().getDoubleValue(ctrlId, section, key, defaultValue);
			}
		};
		Cocos2dxHelper.setCloudConfigGetter(getter);
	}

	/**
	 * Repeats the process check of initServiceProcess, its only caller, so registration happens
	 * only in the service process.
	 */
	private void initWifiReceiver() {
		if (RuntimeCheck.IsServiceProcess()) {
			WifiStateReceiver.getInstance().initWifiReceiver();
		}
	}

	/**
	 * Runs in both the UI and service processes. It sets the channel and a reporter forwarding to
	 * NativeUtil.reportData, where any Error, such as an UnsatisfiedLinkError from the native
	 * call, is swallowed. Only the UI process then turns off repeated update checks and stops the
	 * update service.
	 */
	private void initGameUpdate() {
		UpdateManager.setChannelId(Env.getChannelId(mContext));
		UpdateManager.initReport(new UpdateReporter() {
			@Override
			public void reportData(String key, String data, boolean isCache) {
				try {
					NativeUtil.reportData(key, data, isCache);
				}
				catch (Error e) {

				}
			}
		});

		if(RuntimeCheck.IsUIProcess()) {
			UpdateManager.setCheckUpdateOnce(this, false);
			UpdateManager.stopUpdateService(mContext);
		}
	}

	public static GameApp getInstance() {
		return s_Instance;
	}

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * delayTime is in milliseconds, as Handler.postDelayed takes.
	 */
	public void postDelayed(Runnable runnable, int delayTime) {
		mHandler.postDelayed(runnable, delayTime);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String strCpuName = "";
	/**
	 * Reads all of /proc/cpuinfo, finds the first "Hardware" and takes the third
	 * whitespace-separated token from there. For "Hardware\t: abc123" the split gives "Hardware",
	 * ":", "abc123", so "abc123" is cached. If "Hardware" is absent, sits at position 0, or an
	 * IOException occurs, the empty string is returned.
	 */
	public static String getCpuName() {
		if(strCpuName != "") return strCpuName;

		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
			try {
				char[] chars = new char[2048];
				StringBuilder sb = new StringBuilder();
				int n;
				while ((n = bufferedReader.read(chars, 0, 2048)) > 0) {
					sb.append(chars, 0, n);
				}
				String str = sb.toString();
				int pos = str.indexOf("Hardware");
				if (pos > 0) {
					String[] ss = str.substring(pos).split("\\s+");
					if (ss.length > 2) {
						strCpuName = ss[2];
					}
				}

			} finally {
				bufferedReader.close();
			}
		} catch (IOException e) {

		}
		return strCpuName;
	}

	private void initAppsFlyer() {

	}
}
