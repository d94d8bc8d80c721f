package com.ixvotec.game.messagebox.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * Serves one kind of IpcRequest in the service process.
 */
public interface IpcHandler {
    void init(Context context);

    String handle(ContentValues data);
}
