package com.ixvotec.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared worker thread for short background jobs, started on first use.
 */
public class BackgroundThread {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("BackgroundThread");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /** Runs the job on the worker thread, after the jobs posted before it. */
    public static void execute(Runnable runnable) {
        post(runnable);
    }
}
