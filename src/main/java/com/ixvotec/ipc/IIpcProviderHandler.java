package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * Answers one kind of {@link IpcProvider} request in the service process.
 */
public interface IIpcProviderHandler {
    void setContext(Context context);

    /** The reply (null or "" for none). */
    String handleRequest(ContentValues values);
}
