/*
 * Keeps one eagerly created shared instance holding the host product reference and fixed settings.
 * Whether the receiver is on comes from Compressor's receiver_switch value for the app key, with
 * the built-in switch state for that same key as the fallback.
 */
package com.cmcm.dmc.sdk.a;

import com.cmcm.dmc.sdk.IHostProduct;

import java.util.HashSet;

/**
 * 配置项管理.
 */
public class SdkSettings {

    private static final SdkSettings instance = new SdkSettings();

    public IHostProduct hostProduct;

    private HashSet<String> blockSet = new HashSet<String>();
    private HashSet<String> flagSet = new HashSet<String>();

    public static SdkSettings getInstance() {
        return instance;
    }

    public void setHostProduct(IHostProduct hostProduct) {
        this.hostProduct = hostProduct;
    }



    public IHostProduct getHostProduct() {
        return hostProduct;
    }

    public final String getServerUrl() {
        return "https://service.example/app";
    }

    private Integer receiverSwitch = 0;

    public final boolean isReceiverEnabled(final String appKey) {
        // The fallback passed is 0 only when the app key equals notification_bar, and 1 for any
        // other key.
        return Compressor.getIntValue(appKey, "receiver_switch",
                (getSwitchState(appKey) == 1 ? 1 : 0)) == 1;
    }

    /**
     * getSwitchState
     *
     * @param key key: notification_bar | push
     * @return int 1:enable 0:disable.
     */
    public int getSwitchState(String key) {
        if ("notification_bar".equals(key)) {
            return 0;
        }

        if ("push".equals(key)) {
            return 1;
        }

        // Unknown keys get the enabled value, the same as push.
        return 1;
    }
}
