/*
 * Keeps, in a private prefs file, the id of the message whose install gift is still to be claimed.
 */
package com.ixvotec.game.messagebox.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The message box's stored settings.
 */
public class MessageConfig {
    private static final String PREFS_NAME = "message_box_config";
    private static final String KEY_GIFT_MSG_ID = "gift_msg_id";

    private final SharedPreferences mPrefs;

    private MessageConfig(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static MessageConfig getInstance(Context context) {
        // Each call builds a new wrapper over the same named prefs file, so a value set through
        // one is read through any other.
        return new MessageConfig(context);
    }

    /** The message whose install gift waits to be claimed; -1 when none. */
    public long getGiftMsgId() {
        return mPrefs.getLong(KEY_GIFT_MSG_ID, -1);
    }

    public void setGiftMsgId(long id) {
        // apply updates the in-memory prefs at once and writes to disk in the background.
        mPrefs.edit().putLong(KEY_GIFT_MSG_ID, id).apply();
    }
}
