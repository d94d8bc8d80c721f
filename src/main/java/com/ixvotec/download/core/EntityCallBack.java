package com.ixvotec.download.core;

/**
 * Progress of {@link FileEntityHandler}: bytes written so far of the whole file; mustNoticeUI marks
 * the last call of a transfer.
 */
public interface EntityCallBack {
    void callBack(long count, long current, boolean mustNoticeUI);
}
