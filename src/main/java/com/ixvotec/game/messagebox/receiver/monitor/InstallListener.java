package com.ixvotec.game.messagebox.receiver.monitor;

public interface InstallListener {
    /**
     * @param resultCode 0: an app was installed
     * @param message    the installed app's package name
     */
    void onInstall(int resultCode, String message);
}
