package com.ixvotec.game.update.model;

import java.io.Serializable;

/**
 * The update server's answer: the newer version, its APK and the texts shown for it.
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String apkUrl;
    public String apkMD5;
    public String newVerName;
    public int newVerCode;
    public boolean forceUpdate;
    /** Whether a finished background download is announced by a notification. */
    public boolean notifyUser;
    public String title;
    public String updateDes;
    public String notifyTitle;
    public String notifyDes;
}
