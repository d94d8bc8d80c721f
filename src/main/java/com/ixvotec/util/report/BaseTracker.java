package com.ixvotec.util.report;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a report table: its fields in the order they were set. A table subclass fills the row
 * and hands {@link #buildToReportStr()} to NativeUtil.reportData under {@link #getTableName()}.
 */
public class BaseTracker {
    private final String mTableName;
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public BaseTracker(String tableName) {
        mTableName = tableName;
    }

    public String getTableName() {
        return mTableName;
    }

    /** Sets a field; setting it again replaces the value but keeps the field's place. */
    public void setValue(String key, Object value) {
        mValues.put(key, value);
    }

    /** The row as "key1=value1&key2=value2", values URL-encoded (UTF-8). */
    public String buildToReportStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
