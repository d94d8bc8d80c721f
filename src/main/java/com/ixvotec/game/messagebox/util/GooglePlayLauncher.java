package com.ixvotec.game.messagebox.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.util.concurrent.BackgroundThread;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a tracking link's redirects off the main thread until it reaches a store link, and tells
 * the listener on the main thread the last link reached.
 */
public class GooglePlayLauncher {
    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT_MS = 10000;

    public interface ResultListener {
        void onResult(String url);
    }

    private ResultListener mListener;

    /** The context is not needed: the walk is plain HTTP. */
    public GooglePlayLauncher(Context context) {
    }

    public void setResultListener(ResultListener listener) {
        mListener = listener;
    }

    public void launch(final String url) {
        BackgroundThread.execute(new Runnable() {
            @Override
            public void run() {
                final String result = resolve(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    private static String resolve(String url) {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS && !MarketUtil.isGooglePlayUrl(current); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(current).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code < 300 || code >= 400 || location == null) {
                    break;
                }
                // A market: link is taken as it is; URL cannot parse that scheme.
                current = location.startsWith("market:") ? location
                        : new URL(new URL(current), location).toString();
            } catch (Exception e) {
                // An unreachable host ends the walk where it is.
                break;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return current;
    }
}
