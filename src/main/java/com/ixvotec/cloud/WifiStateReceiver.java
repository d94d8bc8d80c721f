package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.ijinshan.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.ixvotec.tile2.GameApp;

/**
 * Listens for Wi-Fi state changes (service process) and pulls the cloud config again when Wi-Fi comes on.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    private static final WifiStateReceiver sInstance = new WifiStateReceiver();

    private boolean mRegistered;

    public static WifiStateReceiver getInstance() {
        return sInstance;
    }

    /** Registers this receiver with the app context; later calls do nothing. */
    public synchronized void initWifiReceiver() {
        if (!mRegistered) {
            GameApp.mContext.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            mRegistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state current at registration comes as a sticky broadcast; the start already pulls.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (!isInitialStickyBroadcast() && state == WifiManager.WIFI_STATE_ENABLED) {
            PullCloudConfig.getInstance().pull();
        }
    }
}
