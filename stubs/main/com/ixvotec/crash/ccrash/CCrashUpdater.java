// Stand-in for the crash-report updater: a plain singleton that updates nothing.
package com.ixvotec.crash.ccrash;

import android.content.Context;

public class CCrashUpdater {
    private static CCrashUpdater sInstance;

    public static synchronized CCrashUpdater getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CCrashUpdater();
        }
        return sInstance;
    }
}
