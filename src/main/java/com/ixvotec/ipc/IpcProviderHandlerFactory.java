package com.ixvotec.ipc;

import com.ixvotec.pay.ipc.PayManagerIPCInvoker;

/**
 * The handler for an invoker's id (IIpcProviderInvoker.getIPDId), null for an unknown id.
 */
public class IpcProviderHandlerFactory {

    public static IIpcProviderHandler createHandler(int ipcId) {
        switch (ipcId) {
            case 2:
                return new PayManagerIPCInvoker.IpcProviderHandler();
            default:
                return null;
        }
    }
}
