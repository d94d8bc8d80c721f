package com.ixvotec.game.messagebox.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message's extra settings (its message_extend JSON object), such as {"icon": "url"}: the icon the
 * game's message button shows for it.
 */
public class MessageExtend {
    private final JSONObject mJson;

    private MessageExtend(JSONObject json) {
        mJson = json;
    }

    /** Null for empty or unparseable text. */
    public static MessageExtend fromString(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new MessageExtend(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The icon's URL, or "" when none. */
    public String getIcon() {
        return mJson.optString("icon");
    }
}
