package com.ixvotec.game.messagebox;

import org.json.JSONObject;

/**
 * The host's part of claiming a message: it grants the message's rewards.
 */
public interface MessageHandler {
    /**
     * @param msgId    the message's key (Message.getMsgId())
     * @param json     {"condition": ..., "content": [attachment, ...]}, or null when the message has none
     * @param callback told the result on the calling thread
     */
    void handleMessage(String msgId, JSONObject json, MessageHandleCallback callback);
}
