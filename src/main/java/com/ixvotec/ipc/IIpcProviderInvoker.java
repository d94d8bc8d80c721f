package com.ixvotec.ipc;

/**
 * A client of {@link IpcProvider}: its id picks the handler on the service side.
 */
public interface IIpcProviderInvoker {
    int getIPDId();
}
