// Stand-in for the cloud-config SDK's data: the config JSON last stored by PullCloudConfig (shape documented
// there), loaded by reloadData() and answering lookups by (section, key) and raw data by key.
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.util.Log;

import com.ijinshan.cloudconfig.init.CloudConfigEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfig {
    private static final String TAG = "CloudConfig";
    private static final CloudConfig sInstance = new CloudConfig();

    private volatile JSONObject mSections = new JSONObject();
    private volatile JSONObject mData = new JSONObject();

    public static CloudConfig getInstance() {
        return sInstance;
    }

    /** Loads the stored config; what was loaded stays when nothing is stored or the file does not parse. */
    public void reloadData() {
        Context context = CloudConfigEnv.getApplicationContext();
        if (context == null || !file(context).exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file(context))) {
            JSONObject json = new JSONObject(read(in));
            JSONObject sections = json.optJSONObject("sections");
            JSONObject data = json.optJSONObject("data");
            mSections = sections == null ? new JSONObject() : sections;
            mData = data == null ? new JSONObject() : data;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "reloadData: " + e);
        }
    }

    /** The section's values, or null when it is absent. */
    public JSONObject getSection(String section) {
        return mSections.optJSONObject(section);
    }

    /** The raw data under key (a string, number, object or array), or null when absent. */
    public Object getData(String key) {
        return mData.opt(key);
    }

    static File file(Context context) {
        return new File(context.getFilesDir(), "cloudconfig.json");
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
