package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.share.ShareCommons;
import com.ixvotec.util.concurrent.BackgroundThread;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the share-page server: asks it for the page of the current share and uploads what a
 * song-mix picture is composed from. The server's address is the system property
 * "share.server.url" when set.
 */
public class H5ShareHelper {
    private static final String DEFAULT_SERVER = "http://share.example";
    private static final int TIMEOUT = 10000;

    private static volatile String sShareUrl;

    /** Called on the main thread when the page request is over, whether it worked or not. */
    public interface ShareUrlCallback {
        void onReqFinish();
    }

    private static String server() {
        return System.getProperty("share.server.url", DEFAULT_SERVER);
    }

    /** Page of the current share as the server named it, or null when it named none. */
    public static String getShareUrl() {
        return sShareUrl;
    }

    /** Asks the server for the page of the current share of that type (GET h5share/url). */
    public static void getH5ShareUrl(final String type, final ShareUrlCallback cb) {
        sShareUrl = null;
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = server() + "/h5share/url?type=" + URLEncoder.encode(type, "UTF-8")
                            + "&uuid=" + ShareCommons.getCurrentShareUUID();
                    String page = request(url, null).trim();
                    if (page.startsWith("http")) {
                        sShareUrl = page;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onReqFinish();
                        }
                    }
                });
            }
        });
    }

    /** Uploads the song name and description the server composes the share picture from. */
    public static void uploadSongMixInfoForComposePicture(final String name, final String desc) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("uuid", ShareCommons.getCurrentShareUUID());
                    body.put("name", name);
                    body.put("desc", desc);
                    request(server() + "/h5share/song_mix", body.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** GET, or POST of a JSON body; the answer's body, "" when it failed. */
    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (!TextUtils.isEmpty(body)) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
