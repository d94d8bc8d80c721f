package com.ixvotec.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.InputStreamEntity;

/**
 * Downloads a URL into a file on a worker thread through {@link FileEntityHandler}, resuming a
 * partial file with a Range request.
 */
public class FinalHttp {
    private static final int TIMEOUT = 15000;

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Starts the download (onStart is called before this returns); an answer of 300 or more (416 when a resumed file is already complete)
     * fails with errorNo = the status. The returned handler's setStop(true) ends it without further
     * callbacks.
     */
    public FileEntityHandler download(final String url, final String target, final boolean isResume,
                                      final AjaxCallBack<File> callBack) {
        final FileEntityHandler handler = new FileEntityHandler();
        callBack.onStart();
        new Thread("FinalHttp") {
            @Override
            public void run() {
                fetch(handler, url, target, isResume, callBack);
            }
        }.start();
        return handler;
    }

    private void fetch(final FileEntityHandler handler, String url, String target, boolean isResume,
                       final AjaxCallBack<File> callBack) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            File file = new File(target);
            long have = isResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            final int code = conn.getResponseCode();
            if (code >= 300) {
                fail(handler, callBack, new IOException("HTTP " + code), code, conn.getResponseMessage());
                return;
            }
            in = conn.getInputStream();
            final long[] last = {0};
            // a 200 to a Range request is the whole file again: rewrite it
            final File result = (File) handler.handleEntity(new InputStreamEntity(in, conn.getContentLength()),
                    new EntityCallBack() {
                        @Override
                        public void callBack(final long count, final long current, boolean mustNoticeUI) {
                            long now = SystemClock.uptimeMillis();
                            if (!callBack.mProgress || (!mustNoticeUI && now - last[0] < callBack.mRate)) {
                                return;
                            }
                            last[0] = now;
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(count, current);
                                }
                            });
                        }
                    }, target, code == HttpURLConnection.HTTP_PARTIAL);
            post(handler, new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        } catch (IOException e) {
            fail(handler, callBack, e, 0, e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
                // nothing to do
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(FileEntityHandler handler, final AjaxCallBack<File> callBack, final Throwable t,
                      final int code, final String msg) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, code, msg);
            }
        });
    }

    /** Runs the callback on the main thread unless the download was stopped meanwhile. */
    private void post(final FileEntityHandler handler, final Runnable r) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    r.run();
                }
            }
        });
    }
}
