/*
 * Reads integer settings through an invoker set by setCloudInvoker; until one is set, each lookup
 * returns the caller's default.
 */
package com.unity3d.ads.android.utils;

public class CloudUtil
{
    public static final String KEY_GET_FORCE_CACHE_SIZE = "key_get_force_cache_size";

    private static ICloudInvoker cloudInvoker;

    public static void setCloudInvoker(ICloudInvoker invoker)
    {
        cloudInvoker = invoker;
    }

    public static synchronized int getIntValue(String key, int defaultValue)
    {
        // With no invoker, getIntValue(k, 7) simply returns 7.
        return (cloudInvoker != null) ? cloudInvoker.getIntValue(key, defaultValue) : defaultValue;
    }

    public interface ICloudInvoker
    {
        int getIntValue(String key, int defaultValue);
    }
}
