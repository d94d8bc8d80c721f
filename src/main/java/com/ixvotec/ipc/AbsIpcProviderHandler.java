package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * A handler that keeps the provider's context for its request.
 */
public abstract class AbsIpcProviderHandler implements IIpcProviderHandler {
    protected Context mContext;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public abstract String handleRequest(ContentValues values);
}
