package com.ixvotec.share;

/**
 * Report codes of the share events.
 */
public class FBInfocClient {

    /** Report tab of a share scene. No separate tab table is known, so it is the scene itself. */
    public static int getTabByScene(int scene) {
        return scene;
    }
}
