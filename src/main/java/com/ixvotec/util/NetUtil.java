/*
 * Reduces the device's active connection to one small integer code. getNetworkState asks
 * getActiveNetwork for the active network's info, then rules out no connection, then Wi-Fi, then
 * non-mobile types, and only then maps the mobile subtype to a generation; isWifiNetworkUp is just
 * an equality test on that result.
 */
package com.ixvotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state.
 */
public class NetUtil {
    /**
     * The codes run 0 to 5 and each check in getNetworkState returns exactly one of them.
     */
    static final int NETWORK_NONE = 0;
    static final int NETWORK_WIFI = 1;
    static final int NETWORK_2G = 2;
    static final int NETWORK_3G = 3;
    static final int NETWORK_4G = 4;
    /** A connection of another kind (an unknown or newer mobile network, ethernet...). */
    static final int NETWORK_OTHER = 5;

    /**
     * The active connection as one of the NETWORK_ codes (the report tables remap them to their
     * own network codes).
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting or dropping counts as no network too.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Wi-Fi is tested first, so only types that are neither Wi-Fi nor mobile land here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // For example, an HSPA subtype matches the 3G group below and yields 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so it reports 4G rather than other.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            // Unlisted subtypes, including unknown and any newer ones, give 5, not a generation
            // code.
            default:
                return NETWORK_OTHER;
        }
    }

    public static boolean isWifiNetworkUp(Context context) {
        return getNetworkState(context) == NETWORK_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing manager yields null, which getNetworkState reports as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
