/*
 * Works out once which of the app's processes the code runs in and caches the answer in static
 * flags. init reads an optional SERVICE_PROCESS_NAME meta-data value, then matches the current
 * process name by substring: containing the service name marks the service process, containing
 * ":web" the web process, and having no ':' at all the main UI process. Until init succeeds, every
 * flag query returns false.
 */
package com.ixvotec.game.messagebox.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 运行时环境检测类
 */
public class RuntimeCheck {

    /**
     * The flags stay false until init succeeds.
     */
    private static boolean sIsServerProc = false;
    private static boolean sIsUiProcess = false;
    private static boolean sIsWebProc = false;
    private static String sServiceProcessName = ":service";

    private static final String SERVICE_PROCESS_NAME = "SERVICE_PROCESS_NAME";

    /** Matched as a substring of the current process name: the process that shows web pages. */
    private static final String WEB_PROCESS_SUFFIX = ":web";

    /**
     * Affects detection only if called before init, since init compares names once; a non-empty
     * meta-data value read by init replaces it.
     */
    public static void setServiceProcessName(String processName) {
        if (!TextUtils.isEmpty(processName)) {
            sServiceProcessName = processName;
        }
    }

    /**
     * 是否运行在消息数据库服务进程中.
     */
    public static boolean IsServiceProcess() {
        return sIsServerProc;
    }

    /**
     * 是否运行在主進程中
     */
    public static boolean IsUIProcess() {
        return sIsUiProcess;
    }

    /**
     * Whether this is the web page process.
     */
    public static boolean IsWebProcess() {
        return sIsWebProc;
    }

    /**
     * 检测当前是否运行在消息数据库服务进程中.
     *
     * @throws RuntimeException，当前不在消息数据库服务进程.
     */
    public static void CheckServiceProcess() {
        if (!IsServiceProcess()) {
            throw new RuntimeException("Must run in Service Process");
        }
    }

    public static void init(Context context) {
        if (!sInited) {
            PackageManager pm = context.getPackageManager();

            ApplicationInfo ai = null;

            try {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {

            }
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                String procName = bundle.getString(SERVICE_PROCESS_NAME);
                if (!TextUtils.isEmpty(procName)) {
                    sServiceProcessName = procName;
                }

            }

            final String currentProcess = ProcessUtil.getProcessName();
            if (null != currentProcess) {
                // Substring matching means a process named, for example, "app:service2" also
                // counts as the service process.
                if (currentProcess.contains(sServiceProcessName)) {
                    sIsServerProc = true;
                }

                if (currentProcess.contains(WEB_PROCESS_SUFFIX)) {
                    sIsWebProc = true;
                }

                if (!currentProcess.contains(":")) {
                    sIsUiProcess = true;
                }
                // Set only when a process name was found, so a null name lets a later init call
                // try again.
                sInited = true;
            }

        }

    }

    private static boolean sInited = false;
}
