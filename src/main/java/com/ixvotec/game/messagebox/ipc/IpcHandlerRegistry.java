package com.ixvotec.game.messagebox.ipc;

import android.util.SparseArray;

/**
 * The IpcHandlers by request id. The message store runs in the app's own process, so no request
 * kind is served yet and every id finds none.
 */
public class IpcHandlerRegistry {
    private static final SparseArray<IpcHandler> sHandlers = new SparseArray<>();

    public static IpcHandler getHandler(int id) {
        return sHandlers.get(id);
    }
}
