package com.ixvotec.util;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Runs work on the engine's GL thread for the game screens.
 */
public class Helper {

    /**
     * Called when the game screen has made its GL view. GL work goes through {@link Cocos2dxHelper},
     * which already knows the engine's view, so there is nothing to keep here.
     */
    public static void initHandleAndGLSurfaceView(Cocos2dxGLSurfaceView view) {
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
