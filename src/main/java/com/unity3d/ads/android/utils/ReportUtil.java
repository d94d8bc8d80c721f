/*
 * Forwards keyed report strings to an invoker set via setReportInvoker.
 */
package com.unity3d.ads.android.utils;

public class ReportUtil
{
    public static IReportInvoker sInvoker;

    public static void setReportInvoker(IReportInvoker invoker)
    {
        sInvoker = invoker;
    }

    public static synchronized void reportData(int key, String data)
    {
        // Reports made before an invoker is set are dropped, not queued.
        if (sInvoker != null)
            sInvoker.reportData(key, data);
    }

    public interface IReportInvoker
    {
        public void reportData(int key, String data);
    }
}
