// Stand-in for the engine's cloud-config hook: the engine reads cloud values through the getter the app sets.
package org.cocos2dx.lib;

public interface ICloudConfigGetter {
    String getData(int ctrlId, String paramName);

    String getStringValue(int ctrlId, String section, String key, String defaultValue);

    int getIntValue(int ctrlId, String section, String key, int defaultValue);

    long getLongValue(int ctrlId, String section, String key, long defaultValue);

    boolean getBooleanValue(int ctrlId, String section, String key, boolean defaultValue);

    double getDoubleValue(int ctrlId, String section, String key, double defaultValue);
}
