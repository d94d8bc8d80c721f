package com.ixvotec.game.messagebox;

/**
 * The result of a MessageHandler request.
 */
public interface MessageHandleCallback {
    void onResult(boolean success, Object data);
}
