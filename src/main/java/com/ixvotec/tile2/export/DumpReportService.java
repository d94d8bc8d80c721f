/*
 * A started service that, for the dumpinfo action or an intent with no action, builds and uploads
 * a diagnostic report on a new thread. The worker gets a logcat file, zips it with crash files,
 * shared preferences, a config directory, text and backup logs and ANR traces, then posts the zip
 * as a multipart form. It then deletes the temporary files, broadcasts a finish intent to the
 * component named in the extras, and stops the service. doReport is synchronized, so overlapping
 * start requests run their reports one after another. The file also holds dump-copy helpers that
 * write to an external "dumpfiles" directory.
 */
package com.ixvotec.tile2.export;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ixvotec.system.Env;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DumpReportService extends Service {

	private static final String TAG = "DumpReportService";

	private static final String ACTION = "com.ixvotec.tile2.export.dumpinfo";

	private static final String REPORT_URL = "https://feedback.example/report";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.d(TAG, "DumpInfoReceiver recived action");
		// A null intent is ignored, and an intent without an action is handled like the matching
		// action.
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (!ACTION.equals(action)) {
					Log.d(TAG, "receive invalid action " + action);
				} else {
					doReportInfoThread(intent);
				}
			} else {
				doReportInfoThread(intent);
			}
		}

		// Returns the default value from the base Service class.
		return super.onStartCommand(intent, flags, startId);
	}

	private void doReportInfoThread(final Intent intent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doReport(intent);
			}
		}).start();
	}

	/**
	 * Synchronized because each run writes to the same fixed zip path; a second run waits until
	 * the first has posted and deleted its zip.
	 */
	private synchronized void doReport(Intent intent) {
		Log.d(TAG, "report start");
		File logFile = getLogcat();

		File report = zipDumpInfo(logFile);
		if (report != null) {
			postDumpInfo(intent, report);
			// The zip is deleted after the post whatever the server answered.
			report.delete();
		} else {
			Log.d(TAG, "zip file failed");
		}

		if (logFile != null) {
			logFile.delete();
		}
		reportFinish(intent);
		Log.d(TAG, "report finished stopping self");
		stopSelf();
	}

	private File getLogcat() {
		return NativeUtil.getLogcat(this);
	}

	/**
	 * Only names ending in ".txt" or ".bak" count as logs.
	 */
	private boolean isLogFile(String name) {
		if (name.endsWith(".txt")) {
			return true;
		} else if (name.endsWith(".bak")) {
			return true;
		}

		return false;
	}

	/**
	 * Looks only at regular files directly inside <dataDir>/files; subdirectories are not
	 * searched.
	 */
	private void getLogFiles(String rootDir, ArrayList<String> logList) {
		File rootfile = new File(rootDir, "files");
		if (!rootfile.exists() || !rootfile.isDirectory()) {
			return;
		}
		File[] files = rootfile.listFiles();
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			if (isLogFile(file.getName())) {
				logList.add(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Returns the zip file, or null when compression fails or the zip is missing afterwards. The
	 * logcat file is included only when getLogcat returned one, and /data/anr only when it exists.
	 */
	private File zipDumpInfo(File zipExtra) {
		String path = Env.getExternalFilesDirPath(this);
		String zipFilePath = path + "/" + "1234556.log" + ".zip";
		String dataDir = this.getFilesDir().getParentFile().getAbsolutePath();
		ArrayList<String> zipFiles = new ArrayList<String>();

		zipFiles.add(path + File.separator + "ccrash");
		String logPath = null;
		if (zipExtra != null) {
			logPath = zipExtra.getAbsolutePath();
			zipFiles.add(logPath);
		}

		zipFiles.add(dataDir + "/shared_prefs");
		zipFiles.add(dataDir + "/app_deep_cloud_config");

		getLogFiles(dataDir, zipFiles);

		File anrFile = new File("/data/anr");
		if (anrFile.exists()) {
			zipFiles.add(anrFile.getAbsolutePath());
		}

		if (new CompressedFileUtil().compressedFile(zipFiles, zipFilePath)) {
			File file = new File(zipFilePath);
			if (file.exists()) {
				Log.d(TAG, "compress files success");
				return file;
			}
		} else {
			Log.d(TAG, "compress files failed");
		}

		return null;
	}

	private void postDumpInfo(Intent intent, File report) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("chanel", "0");
		params.put("type", "feedback");
		params.put("model", Build.MODEL);
		params.put("sysversion", "android_" + Build.VERSION.SDK_INT);
		params.put("uuid", NativeUtil.getAndroidId());
		params.put("version", NativeUtil.getVersionCode());
		params.put("syslang", NativeUtil.getLanguageCode());
		// Free text comes from the "content" extra and is null when the caller did not supply it.
		params.put("content", intent.getStringExtra("content"));
		params.put("havelog", "yes");
		params.put("auto_category", "307");

		FormFile formFile = new FormFile();
		formFile.setFile(report);
		formFile.setFormName("log");

		// The response is only logged; a failed upload does not stop the cleanup or the finish
		// broadcast.
		String response = KHttpPoster.post(REPORT_URL, params, new FormFile[] { formFile });
		Log.d(TAG, "post server res: " + response);
	}
	
	public void toastTip(String tips){
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs both "finish_pkg" and "finish_cls" to send anything. "finish_act" may be null, and the
	 * broadcast is addressed explicitly to that class.
	 */
	private void reportFinish(Intent intent) {
		String pkgname = intent.getStringExtra("finish_pkg");
		String cls = intent.getStringExtra("finish_cls");
		String act = intent.getStringExtra("finish_act");
		if (pkgname == null || cls == null) {
			return;
		}
		Intent intentFinish = new Intent();
		intentFinish.setClassName(pkgname, cls);
		intentFinish.setAction(act);
		sendBroadcast(intentFinish);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Unlike the receiver, this dumps to a "dumpfiles" folder under the external files path, which
	 * is outside the data directory being copied.
	 */
	private void doExportDumpInfo(Context context) {
		String dataDir = context.getFilesDir().getParentFile().getAbsolutePath();
		String externalStorage = Env.getExternalFilesDirPath(context);
		String dumpFileDir = externalStorage + "/dumpfiles";

		Log.d(TAG, "dumpping " + dataDir + " to " + dumpFileDir);
		File dumpFile = new File(dumpFileDir);
		deleteContents(dumpFile);

		copyDirectory(new File(dataDir), dumpFile);

		try {
			Process process = Runtime.getRuntime().exec("logcat -v threadtime -d -f " + dumpFileDir + "/logcat.txt");
			try {
				int result = process.waitFor();
				Log.d(TAG, "get adb log finished at " + result);
			} finally {
				process.destroy();
			}
		} catch (Exception e) {
		}
	}

	public static boolean deleteContents(File dir) {
		File[] files = dir.listFiles();
		boolean success = true;
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					success &= deleteContents(file);
				}

				if (!file.delete()) {
					Log.d(TAG, "Failed to delete " + file);
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Only "lib" is excluded here, because the external dump target is not inside the copied tree.
	 */
	private boolean shouldCopy(String dstName) {
		if (dstName.equalsIgnoreCase("lib")) {
			return false;
		}

		return true;
	}

	/**
	 * Same recursive copy as the receiver, except that a file that fails to copy is skipped
	 * without logging.
	 */
	public void copyDirectory(File sourcePathFile, File targetPathFile) {
		if (sourcePathFile.isDirectory()) {
			if (!targetPathFile.exists()) {
				targetPathFile.mkdir();
			}

			String[] filePaths = sourcePathFile.list();

			for (int i = 0; i < filePaths.length; i++) {
				if (shouldCopy(filePaths[i])) {
					copyDirectory(new File(sourcePathFile, filePaths[i]), new File(targetPathFile, filePaths[i]));
				}
			}
		} else {
			FileInputStream input = null;
			FileOutputStream output = null;

			try {
				input = new FileInputStream(sourcePathFile);
				output = new FileOutputStream(targetPathFile);
				byte[] buffer = new byte[1024];

				while (true) {
					int bytesRead = input.read(buffer);
					if (bytesRead <= 0) {
						break;
					}
					output.write(buffer, 0, bytesRead);
				}
			} catch (Exception e) {
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
					}
				}

				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
