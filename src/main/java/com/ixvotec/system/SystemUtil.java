package com.ixvotec.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.ixvotec.game.messagebox.system.ProcessUtil;

import java.util.List;

/**
 * Facts about the running process.
 */
public class SystemUtil {

    /** The current process's name, as the system lists it for this pid, else as the process reads it. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return ProcessUtil.getProcessName();
    }
}
