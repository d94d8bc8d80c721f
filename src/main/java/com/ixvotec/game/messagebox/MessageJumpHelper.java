package com.ixvotec.game.messagebox;

import com.ixvotec.game.messagebox.model.Message;

/**
 * The host's jumps out of the message box into the game.
 */
public interface MessageJumpHelper {
    void jumpGameWeb(Message msg);

    /** @param action the message's action (Message.ACTION_JUMP_HOME ... ACTION_OPEN_LIFE_DIALOG) */
    void jumpGameScene(int action);

    void jumpGameRankList(int musicMid);

    void jumpFBClient(Message msg);

    void jumpSongPage(int musicMid, int posA, int posB);
}
