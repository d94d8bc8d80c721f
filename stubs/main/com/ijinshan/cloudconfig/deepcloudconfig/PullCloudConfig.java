// Stand-in for the cloud-config SDK's puller: fetches the config JSON from the server, stores it in the app's
// files dir (cloudconfig.json), reloads CloudConfig and tells the app's callback (InnerCallBackHelper).
//
// Server URL: the one given to init, overridden by the Java system property "cloudconfig.url" (runs and tests
// point it at a local server). The request is a GET with the query "product=..&channel=.." from CloudConfigEnv.
// The answer is one JSON object:
//   {"version": "12",                                              -> CommonConfig "local_version"
//    "sections": {"section_common": {"cloud_key_pay_open": true}}, -> CloudConfig.getSection(section) values by key
//    "data": {"some_key": <any JSON value>}}                       -> CloudConfig.getData(key)
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.util.Log;

import com.ijinshan.cloudconfig.callback.ICloudCallBack;
import com.ijinshan.cloudconfig.callback.InnerCallBackHelper;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PullCloudConfig {
    private static final String TAG = "PullCloudConfig";
    private static final PullCloudConfig sInstance = new PullCloudConfig();

    private volatile String mUrl;

    public static PullCloudConfig getInstance() {
        return sInstance;
    }

    /** Keeps the server URL. The service process, which owns the stored config, pulls once at once. */
    public void init(String url, boolean isUiProcess, boolean isServiceProcess) {
        mUrl = url;
        if (isServiceProcess) {
            pull();
        }
    }

    /** Pulls on a worker thread. */
    public void pull() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                pullNow();
            }
        }, "cloudconfig-pull").start();
    }

    private synchronized void pullNow() {
        Context context = CloudConfigEnv.getApplicationContext();
        String base = System.getProperty("cloudconfig.url", mUrl);
        if (context == null || base == null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = base + (base.contains("?") ? "&" : "?")
                    + "product=" + URLEncoder.encode(CloudConfigEnv.getProduct(), "UTF-8")
                    + "&channel=" + URLEncoder.encode(CloudConfigEnv.getChannel(), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "pull: HTTP " + conn.getResponseCode());
                return;
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = CloudConfig.read(in);
            }
            JSONObject json = new JSONObject(body);
            File file = CloudConfig.file(context);
            File tmp = new File(file.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(body.getBytes("UTF-8"));
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            CommonConfig.getInstanse().setString("local_version", json.optString("version", ""));
            CloudConfig.getInstance().reloadData();
            ICloudCallBack callBack = InnerCallBackHelper.getCallBack();
            if (callBack != null) {
                callBack.onCloudDataUpdated();
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "pull: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
