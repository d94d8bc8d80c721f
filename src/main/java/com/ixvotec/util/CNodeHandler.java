package com.ixvotec.util;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine calls waiting for the game screen: tasks queue up until AppActivity resumes and calls
 * {@link #execute()}, which runs them on the GL thread in the order they were added. AppActivity
 * drops the queue when it is destroyed.
 */
public class CNodeHandler {

    public interface HandleTask {
        void execute();
    }

    private static final List<HandleTask> sTasks = new ArrayList<>();

    public static synchronized void addTask(HandleTask task) {
        sTasks.add(task);
    }

    public static void execute() {
        final List<HandleTask> tasks;
        synchronized (CNodeHandler.class) {
            if (sTasks.isEmpty()) {
                return;
            }
            tasks = new ArrayList<>(sTasks);
            sTasks.clear();
        }
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                for (HandleTask task : tasks) {
                    task.execute();
                }
            }
        });
    }

    public static synchronized void clear() {
        sTasks.clear();
    }
}
