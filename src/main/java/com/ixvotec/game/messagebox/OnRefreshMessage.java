package com.ixvotec.game.messagebox;

/**
 * Told when the messages changed and what shows them should refresh.
 */
public interface OnRefreshMessage {
    void onRefresh();
}
