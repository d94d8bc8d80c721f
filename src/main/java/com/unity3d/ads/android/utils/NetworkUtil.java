/*
 * Asks an installed invoker whether Wi-Fi is active, answering false while none has been set.
 */
package com.unity3d.ads.android.utils;

public class NetworkUtil
{
    public static INetworkInvoker sInvoker;

    public static void setNetworkInvoker(INetworkInvoker invoker)
    {
        sInvoker = invoker;
    }

    public static synchronized boolean isWifiActive()
    {
        // No invoker means false, not an error.
        return (sInvoker != null) ? sInvoker.isWifiActive() : false;
    }

    public interface INetworkInvoker
    {
        public boolean isWifiActive();
    }
}
