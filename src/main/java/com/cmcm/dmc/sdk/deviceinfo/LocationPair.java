/*
 * Holds two strings, each set at most once, and joins them as "primary,secondary", using "00" for
 * a side that is missing; reset clears both so that they can be set again.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.text.TextUtils;

public class LocationPair {

    private static LocationPair instance;

    public static LocationPair getInstance() {
        if (instance == null) {
            synchronized (LocationPair.class) {
                if (instance == null) {
                    instance = new LocationPair();
                }
            }
        }
        return instance;
    }

    private String primary;
    private String secondary;

    /**
     * Write-once: a new value is ignored while the field is non-empty, and only reset makes it
     * writable again.
     */
    public void setSecondary(String secondary) {

        if (TextUtils.isEmpty(this.secondary)) {
            this.secondary = secondary;
        }

    }
    /**
     * Writes "00" into an empty field itself, so after this call the setters ignore new values
     * until reset. For example, primary "12" with no secondary gives "12,00".
     */
    public String getLocationKey() {
        StringBuffer sb = new StringBuffer();

        if (TextUtils.isEmpty(primary)) {
            primary = "00";
        }

        if (TextUtils.isEmpty(secondary)) {
            secondary = "00";
        }

        return sb.append(primary).append(",").append(secondary).toString();
    }

    public void setPrimary(String primary) {

        if (TextUtils.isEmpty(this.primary)) {
            this.primary = primary;
        }
    }

    public void reset () {
        primary = null;
        secondary = null;
    }
}
