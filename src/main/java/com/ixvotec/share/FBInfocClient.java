package com.ixvotec.share;

import com.ixvotec.util.NativeUtil;

/**
 * Report codes of the share events, and the share screens' named events.
 */
public class FBInfocClient {
    private static final String TABLE_SHARE_EVENT = "whitetile2_share_event";
    /** Action code of a share screen's close button. */
    private static final int FUNCTION_CLOSE = 1;

    private static final FBInfocClient sInstance = new FBInfocClient();

    public static FBInfocClient getInst() {
        return sInstance;
    }

    /** Report tab of a share scene. No separate tab table is known, so it is the scene itself. */
    public static int getTabByScene(int scene) {
        return scene;
    }

    /** Report area of a share: the scene and the share type together (scene * 100 + type). */
    public static int getArea1BySceneAndType(int scene, int type) {
        return scene * 100 + type;
    }

    /** Action code reported when a share screen is closed by its button. */
    public static int getCloseAction() {
        return FUNCTION_CLOSE;
    }

    /** Reports a named share screen event. */
    public void logEvent(String event) {
        NativeUtil.reportData(TABLE_SHARE_EVENT, "event=" + event, true);
    }
}
