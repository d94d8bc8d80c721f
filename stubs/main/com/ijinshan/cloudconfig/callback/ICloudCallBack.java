// Stand-in for the cloud-config SDK's app callback: told after a pull stored new config data.
package com.ijinshan.cloudconfig.callback;

public interface ICloudCallBack {
    void onCloudDataUpdated();
}
