// Stand-in for the DMC device-info SDK's config source: the SDK reads its switches through it.
package com.cmcm.dmc.sdk;

public interface DmcConfigDelegate {
    String getStringValue(Integer group, String key, String module, String defaultValue);

    boolean getBoolValue(Integer group, String key, String module, boolean defaultValue);

    int getIntValue(Integer group, String key, String module, int defaultValue);

    long getLongValue(Integer group, String key, String module, long defaultValue);

    double getDoubleValue(Integer group, String key, String module, double defaultValue);
}
