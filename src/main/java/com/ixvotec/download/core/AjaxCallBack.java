package com.ixvotec.download.core;

/**
 * Results of a {@link FinalHttp} request, delivered on the main thread.
 */
public abstract class AjaxCallBack<T> {
    /** Whether onLoading is called, and at most how often (ms). */
    boolean mProgress = true;
    int mRate = 1000;

    public AjaxCallBack<T> progress(boolean progress, int rate) {
        mProgress = progress;
        mRate = rate;
        return this;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
