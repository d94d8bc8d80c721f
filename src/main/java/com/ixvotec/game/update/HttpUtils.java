/*
 * Starts an update file download through FinalHttp and wraps the returned download handler, so the
 * caller gets an HttpHandler it can stop.
 */
package com.ixvotec.game.update;

import com.ixvotec.download.core.FinalHttp;
import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpHandler;

import java.io.File;

/**
 * Update downloads, through the app's downloader ({@link FinalHttp}).
 */
public class HttpUtils {

    public HttpHandler download(String url, String target, boolean isResume, HttpCallBack<File> callBack) {
        return new HttpHandler(new FinalHttp().download(url, target, isResume, callBack));
    }
}
