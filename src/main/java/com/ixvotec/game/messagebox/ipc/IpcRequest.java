package com.ixvotec.game.messagebox.ipc;

/**
 * A request sent to the service process; its id picks the IpcHandler there.
 */
public interface IpcRequest {
    int getId();
}
