package com.ixvotec.game.messagebox.util;

import com.ixvotec.game.messagebox.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a message's claim request ({"condition": ..., "content": [attachment, ...]}).
 */
public class JsonResultUtils {

    /**
     * Whether the box closes on claiming: a gift that waits for a watched video leaves the box for
     * the game.
     */
    public static boolean shouldFinish(JSONObject json) {
        return json != null && Message.VIDEO_COMPLETED.equals(json.optString("condition"));
    }

    /**
     * The song position the first attachment with a "position" array of two numbers gives, or null.
     */
    public static int[] getSongPosition(JSONObject json) {
        JSONArray content = json == null ? null : json.optJSONArray("content");
        if (content == null) {
            return null;
        }
        for (int i = 0; i < content.length(); i++) {
            JSONObject item = content.optJSONObject(i);
            JSONArray pos = item == null ? null : item.optJSONArray("position");
            if (pos != null && pos.length() >= 2) {
                return new int[]{pos.optInt(0), pos.optInt(1)};
            }
        }
        return null;
    }
}
