package com.ixvotec.game.messagebox.util;

/**
 * Told when a store page could not be opened.
 */
public interface LaunchCallback {
    void onLaunch(String url, boolean isGPUrl);
}
