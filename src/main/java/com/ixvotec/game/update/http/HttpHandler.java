package com.ixvotec.game.update.http;

import com.ixvotec.download.core.FileEntityHandler;

/**
 * A running update download.
 */
public class HttpHandler {
    private final FileEntityHandler mHandler;

    public HttpHandler(FileEntityHandler handler) {
        mHandler = handler;
    }

    /** Ends the download; no callback follows. */
    public void stop() {
        mHandler.setStop(true);
    }
}
