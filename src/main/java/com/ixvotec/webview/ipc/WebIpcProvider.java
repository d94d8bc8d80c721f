package com.ixvotec.webview.ipc;

/**
 * The web process's link to the values it shares with the game ({@link com.ixvotec.webview.ipc.data.WebConfigManager}).
 * Those live in multi-process preferences, so no connection is held between calls.
 */
public class WebIpcProvider {

    /** Called before the web process is ended; there is no held connection to drop. */
    public static void release() {
    }
}
