package com.ixvotec.cloud;

import android.content.Intent;

import com.ijinshan.cloudconfig.callback.ICloudCallBack;
import com.ixvotec.tile2.GameApp;

/**
 * Told by the cloud-config SDK when new config data is stored; tells every process of the app by the broadcast
 * that CloudUpdateReceiver listens for.
 */
public class CloudConfigCallBack implements ICloudCallBack {

    private static final String CLOUD_CFG_UPDATE_ACTION = "com.ixvotec.activesdk.cloud_cfg.update";

    @Override
    public void onCloudDataUpdated() {
        Intent intent = new Intent(CLOUD_CFG_UPDATE_ACTION);
        intent.setPackage(GameApp.mContext.getPackageName());
        GameApp.mContext.sendBroadcast(intent);
    }
}
