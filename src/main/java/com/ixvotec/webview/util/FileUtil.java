package com.ixvotec.webview.util;

import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;

import java.io.File;

/**
 * Files of the app on external storage.
 */
public class FileUtil {

    /** The download folder, created if absent; ends with a separator. */
    public static String getDownLoadPath() {
        File dir = new File(Env.getExternalFilesDirPath(GameApp.mContext), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
