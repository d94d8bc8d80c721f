package com.ixvotec.ipc;

import android.content.Context;

/**
 * A handler that keeps the provider's context.
 */
public abstract class AbsIpcProviderHandler implements IIpcProviderHandler {
    protected Context mContext;

    @Override
    public void setContext(Context context) {
        mContext = context;
    }
}
