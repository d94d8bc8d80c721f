package com.ixvotec.cloud;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the pulled cloud config. Every caller passes the same control id (2), and the config holds one set of
 * values, so ctrlId does not pick anything. A value that is absent, or not of the asked type, gives the default.
 */
public class CloudConfigGetter {

    private static final CloudConfigGetter sInstance = new CloudConfigGetter();

    public static CloudConfigGetter getInstance() {
        return sInstance;
    }

    /** The raw data under paramName as text (JSON text for an object or array), or "" when absent. */
    public String getData(int ctrlId, String paramName) {
        Object value = CloudConfig.getInstance().getData(paramName);
        return value == null ? "" : value.toString();
    }

    /** The items of the raw data array under paramName as text; a single value gives one item, none gives none. */
    public String[] getDatas(int ctrlId, String paramName) {
        Object value = CloudConfig.getInstance().getData(paramName);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            String[] items = new String[array.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = array.optString(i);
            }
            return items;
        }
        return value == null ? new String[0] : new String[] {value.toString()};
    }

    public String getStringValue(int ctrlId, String section, String key, String defaultValue) {
        JSONObject values = CloudConfig.getInstance().getSection(section);
        return values == null || values.isNull(key) ? defaultValue : values.optString(key, defaultValue);
    }

    public int getIntValue(int ctrlId, String section, String key, int defaultValue) {
        JSONObject values = CloudConfig.getInstance().getSection(section);
        return values == null ? defaultValue : values.optInt(key, defaultValue);
    }

    public long getLongValue(int ctrlId, String section, String key, long defaultValue) {
        JSONObject values = CloudConfig.getInstance().getSection(section);
        return values == null ? defaultValue : values.optLong(key, defaultValue);
    }

    public boolean getBooleanValue(int ctrlId, String section, String key, boolean defaultValue) {
        JSONObject values = CloudConfig.getInstance().getSection(section);
        return values == null ? defaultValue : values.optBoolean(key, defaultValue);
    }

    public double getDoubleValue(int ctrlId, String section, String key, double defaultValue) {
        JSONObject values = CloudConfig.getInstance().getSection(section);
        return values == null ? defaultValue : values.optDouble(key, defaultValue);
    }
}
