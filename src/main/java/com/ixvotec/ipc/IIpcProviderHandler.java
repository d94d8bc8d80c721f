package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * Serves one kind of IpcProvider request in the provider's process.
 */
public interface IIpcProviderHandler {
    void setContext(Context context);

    /** The reply to the caller, or null for none. */
    String handleRequest(ContentValues values);
}
