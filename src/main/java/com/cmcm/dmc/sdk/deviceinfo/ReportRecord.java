/*
 * One report event made of a mode, a type, a payload, a timestamp in seconds and a random UUID
 * guid assigned at creation. fillContentValues flattens it into database columns, with the payload
 * encoded by DataEncoder; ReportUploader.writeBatch reads those columns back by the same names.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 上报的数据
 */
public class ReportRecord {
    private final int mode;
    private final String type;
    private final String data;
    private final long timestamp;
    private String guid;

    public ReportRecord(int mode, String type, String data) {
        this(mode, type, data, System.currentTimeMillis());
    }

    public ReportRecord(int mode, String type, String data, long timestamp) {
        this.mode = mode;
        this.type = type;
        this.data = data;
        // Milliseconds are cut down to whole seconds, so 1500 becomes 1.
        this.timestamp = timestamp / 1000; // 秒
        this.guid = UUID.randomUUID().toString();
    }

    /**
     * An empty payload, or an OutOfMemoryError while encoding, stores null in the data column. The
     * ver and proto values are the same ones writeReport writes for a live report.
     */
    public void fillContentValues(ContentValues contentValues) {

        String gZip = null;

        if (!TextUtils.isEmpty(data)) {

            try {
                gZip = DataEncoder.getInstance().encode(data.getBytes());
            } catch (OutOfMemoryError ignored) {
                ;
            }

        }

        contentValues.put("mode", mode);
        contentValues.put("type", type);

        contentValues.put("timestamp", timestamp);
        contentValues.put("data", gZip);
        contentValues.put("ver", 3000600);
        contentValues.put("proto", 1000000);
        contentValues.put("guid", guid);
    }

    public String getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getGuid() {
        return guid;
    }

    @Override
    public String toString() {
        // Shows the raw payload rather than the encoded one.
        return String.format("\ntype: %s\ntimestamp: %s\ndata: %s",type, timestamp, data);
    }
}
