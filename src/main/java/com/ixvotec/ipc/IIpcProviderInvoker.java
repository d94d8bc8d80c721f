package com.ixvotec.ipc;

/**
 * A caller of IpcProvider.invoke; its id picks the handler on the provider's side.
 */
public interface IIpcProviderInvoker {
    int getIPDId();
}
