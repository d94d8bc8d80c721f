/*
 * Handles the dumpinfo broadcast by copying the app's whole data directory into a private dump
 * directory, which is emptied first, and then writing a logcat dump next to the copy. Directories
 * named lib, and the dump directory itself, are skipped while copying. All of this runs inside
 * onReceive, so the copy and the logcat wait block the receiver until they finish.
 */
package com.ixvotec.tile2.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DumpInfoReceiver extends BroadcastReceiver {

	private static final String TAG = "dumpinfo";

	private static final String ACTION = "com.ixvotec.tile2.export.dumpinfo";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!ACTION.equals(action)) {
			Log.d(TAG, "receive invalid action " + action);
			return;
		}

		doExportDumpInfo(context);
	}

	private void doExportDumpInfo(Context context) {
		String dataDir = context.getFilesDir().getParentFile().getAbsolutePath();
		// getDir names the folder "app_dumpfiles" inside the data directory, which is why
		// shouldCopy skips that name: the copy would otherwise descend into its own target.
		String dumpFileDir = context.getDir("dumpfiles", Context.MODE_PRIVATE).getAbsolutePath();

		Log.d(TAG, "dumpping " + dataDir + " to " + dumpFileDir);
		File dumpFile = new File(dumpFileDir);
		// Clears the previous dump so files from an older run do not stay mixed in.
		deleteContents(dumpFile);

		copyDirectory(new File(dataDir), dumpFile);

		try {
			// logcat -d writes the current buffer to the file given by -f and exits; waitFor
			// blocks until it does, and any failure is ignored.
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

	/**
	 * Depth-first: a directory's children are removed before the directory itself. It keeps going
	 * after a failure and returns false if any delete failed.
	 */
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

	private boolean shouldCopy(String dstName) {
		// "lib" is matched without regard to case, and the dump folder name is matched exactly.
		if (dstName.equalsIgnoreCase("lib") || dstName.equals("app_dumpfiles")) {
			return false;
		}

		return true;
	}

	/**
	 * Recursively mirrors directories and copies regular files in 1 KB chunks. A file that fails
	 * to copy is logged and skipped, and the rest of the tree continues.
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
				Log.d(TAG, "Failed to copy " + sourcePathFile, e);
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
