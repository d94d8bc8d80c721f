// Stand-in for the cloud-config SDK's own settings (e.g. "local_version", the version of the stored config), kept
// in a prefs file of the app context given to CloudConfigEnv.
package com.ijinshan.cloudconfig.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ijinshan.cloudconfig.init.CloudConfigEnv;

public class CommonConfig {
    private static final CommonConfig sInstance = new CommonConfig();

    public static CommonConfig getInstanse() {
        return sInstance;
    }

    public String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    public void setString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }

    private static SharedPreferences prefs() {
        Context context = CloudConfigEnv.getApplicationContext();
        return context == null ? null : context.getSharedPreferences("cloudconfig_common", Context.MODE_PRIVATE);
    }
}
