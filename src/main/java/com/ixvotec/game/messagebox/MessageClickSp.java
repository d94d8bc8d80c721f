package com.ixvotec.game.messagebox;

/**
 * The host's record that a message leading to the store was clicked.
 */
public interface MessageClickSp {
    void setMessageClickSp();
}
