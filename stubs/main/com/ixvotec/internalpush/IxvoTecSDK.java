// Stand-in for the internal promotion SDK entry: there is nothing to promote; init only counts app launches.
package com.ixvotec.internalpush;

import android.app.Application;

import com.ixvotec.internalpush.utils.SharePreferenceHelper;

public class IxvoTecSDK {
    /** The cloud-config server; names no real host (runs point the cloud-config SDK elsewhere by a setting). */
    public static final String CLOUD_HOST_URL = "http://cloud.config.invalid/";

    public static void init(Application app) {
        SharePreferenceHelper.init(app);
        SharePreferenceHelper.setInt("app_launch_time", SharePreferenceHelper.getInt("app_launch_time", 0) + 1);
    }
}
