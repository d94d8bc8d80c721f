package com.ixvotec.game.update.utils;

import android.content.Context;

import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.system.Env;

import java.io.File;
import java.util.Locale;

/**
 * Where the update APK is downloaded (a temp file) and kept once complete.
 */
public class FileUtils {

    /** The APK's path (temp = while downloading), or "" when there is no storage. */
    public static String getApkPath(Context context, UpdateInfo info, boolean temp) {
        File dir = getDir(context);
        if (dir == null || info == null) {
            return "";
        }
        return new File(dir, "update_" + info.newVerCode + (temp ? ".apk.tmp" : ".apk")).getAbsolutePath();
    }

    /** Moves the finished temp file to the APK's path. */
    public static boolean renameTempFile(Context context, UpdateInfo info) {
        String temp = getApkPath(context, info, true);
        if (temp.isEmpty()) {
            return false;
        }
        File target = new File(getApkPath(context, info, false));
        target.delete();
        return new File(temp).renameTo(target);
    }

    /** Deletes every downloaded update file. */
    public static void deleteLocalUpdate(Context context) {
        File dir = getDir(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** A size for people, e.g. "512.0KB" or "1.50MB". */
    public static String bytes2kb(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fKB", bytes / 1024f);
    }

    private static File getDir(Context context) {
        String root = Env.getExternalFilesDirPath(context);
        if (root == null) {
            return null;
        }
        File dir = new File(root, "update");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
