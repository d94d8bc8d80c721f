package com.ixvotec.ipc;

import com.ixvotec.pay.ipc.PayManagerIPCInvoker;

/**
 * The handler for an invoker's id ({@link IIpcProviderInvoker#getIPDId()}).
 */
public class IpcProviderHandlerFactory {
    private static final int ID_PAY = 2;

    /** A new handler, or null for an unknown id. */
    public static IIpcProviderHandler createHandler(int id) {
        switch (id) {
            case ID_PAY:
                return new PayManagerIPCInvoker.IpcProviderHandler();
            default:
                return null;
        }
    }
}
