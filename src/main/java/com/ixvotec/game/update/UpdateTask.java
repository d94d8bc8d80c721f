package com.ixvotec.game.update;

import com.ixvotec.util.concurrent.BackgroundThread;

/**
 * Background work of the update (checks, reports).
 */
public class UpdateTask {

    public static void post(Runnable runnable) {
        BackgroundThread.post(runnable);
    }
}
