/*
 * Builds JSON report files and posts them to the server. writeBatch and writeReport each write one
 * object through ReportStore.ReportWriter: SequenceID, an optional env, a cached device header, a
 * freshly built extras object, and a body array. In writeBatch the body holds cursor rows; in
 * writeReport it holds a single ReportRecord. upload sends a file as a fixed-length POST on a new
 * thread and posts the outcome to the callback through the Handler given at construction, so
 * results arrive on that Handler's thread. The header is built once per process and shared through
 * a static field.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.dmc.sdk.a.DeviceUtils;
import com.cmcm.dmc.sdk.a.Env2;
import com.cmcm.dmc.sdk.a.Logger2;
import com.cmcm.dmc.sdk.a.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ReportUploader {
    private static final String TAG = "i";
    private Context mContext;
    private Handler mHandler;
    /**
     * Static and replaced on each successful build; if a build throws, the value from the previous
     * success is returned, which is null before any build has succeeded.
     */
    private static String extrasJson;
    /**
     * Shared by all instances; an empty string means the build has not happened yet or has failed,
     * and loadHeader retries in both cases.
     */
    private static String headerJson;

    private List receiverOn;

    public ReportUploader(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Captures the wall-clock time in seconds, the raw time zone offset in milliseconds, the
     * network type, the receivers list if one is set, and elapsedRealtime in milliseconds.
     */
    private String buildExtrasJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("uptime", System.currentTimeMillis() / 1000);
            json.put("oslanguage", Locale.getDefault().toString());
            json.put("timezone", TimeZone.getDefault().getRawOffset());
            json.put("network", DeviceUtils.getNetworkType(mContext));
            if (receiverOn != null) {
                JSONArray array = new JSONArray(receiverOn);
                json.put("receiverOn", array);
            }
            json.put("bootTime", SystemClock.elapsedRealtime());
            extrasJson = json.toString();
        } catch (Exception ignored) {

        }
        return extrasJson;
    }

    /**
     * Retries on every call while the header is empty, because a Throwable from buildDeviceJson
     * leaves it as an empty string.
     */
    private void loadHeader() {

        if (TextUtils.isEmpty(headerJson)) {
            try {
                headerJson = DeviceInfo.buildDeviceJson(mContext);
            } catch (Throwable e) {
                headerJson = "";
            }

        }
    }

    /**
     * @param cursor        ReportRecord cursor
     * @param file          文件
     * @param payloadLength payloadLength
     * @return 写入文件中的report数据
     * @throws IOException
     * @throws JSONException
     */
    public List<String> writeBatch(Cursor cursor, File file, int payloadLength) throws IOException, JSONException {
        // Reads rows from the cursor's current position and returns the guid of each row written,
        // so the caller knows exactly which rows are in the file. Exceptions propagate to the
        // caller after the writer has been closed.
        ReportStore.ReportWriter reportWriter = null;

        ArrayList guidList;
        try {
            // write string by data row one by one
            reportWriter = ReportStore.ReportWriter.open(file);

            // write sequence id
            reportWriter.write(String.format("{\"SequenceID\":\"%s\",", PrefsHelper.getInstance().getInt("report_sequence") + 1));

            // The SequenceID written just above is the stored counter plus one, because
            // RealtimeReporter increments the counter only after a successful upload.
            if (!TextUtils.isEmpty(Env2.environment)) {
                reportWriter.write(String.format("\"env\":\"%s\",", Env2.environment));
            }

            loadHeader();

            reportWriter.write("\"header\":");
            reportWriter.write(headerJson);

            reportWriter.write(",\"extras\":");
            reportWriter.write(buildExtrasJson());

            reportWriter.write(",\"body\":[");

            // begin json object
            int versionIndex = cursor.getColumnIndex("ver");
            int protocolIndex = cursor.getColumnIndex("proto");
            int timestampIndex = cursor.getColumnIndex("timestamp");
            int guidIndex = cursor.getColumnIndex("guid");
            int typeIndex = cursor.getColumnIndex("type");
            int dataIndex = cursor.getColumnIndex("data");
            guidList = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {

                // write comma before object, except the first object
                if (cursor.getPosition() != 0) {
                    // Relies on the cursor starting before its first row; if it started part-way
                    // through, the first object would be preceded by a comma.
                    reportWriter.write(",");
                }

                String guid = cursor.getString(guidIndex);
                guidList.add(guid);

                // begin report object
                JSONStringer stringer = new JSONStringer();
                stringer.object();
                stringer.key("version").value(cursor.getInt(versionIndex));
                stringer.key("protocol").value(cursor.getInt(protocolIndex));
                stringer.key("timestamp").value(cursor.getLong(timestampIndex));
                stringer.key("guid").value(guid);
                // 唯一标识上报的事件，便于搜索
                stringer.key("type").value(cursor.getString(typeIndex));
                stringer.key("data").value(cursor.getString(dataIndex));
                stringer.endObject();

                reportWriter.write(stringer.toString());

                // The size is checked after each row is written, so one row always goes in when
                // the cursor has any, and the file can exceed the limit by one row. For example,
                // with a limit of 100 and 90 bytes already written, the first row pushes the size
                // past 100 and the loop ends.
                if (reportWriter.size() > payloadLength) {
                    break;
                }
            }
            // end json object
            reportWriter.write("]}");
            return guidList;
        } finally {
            DeviceUtils.closeQuietly(reportWriter);
        }
    }

    /**
     * Exceptions are swallowed after the writer is closed, so the caller gets no signal that the
     * file is incomplete.
     */
    public void writeReport(ReportRecord reportRecord, File file) {

        ReportStore.ReportWriter reportWriter = null;
        try {
            // write string by data row one by one
            reportWriter = ReportStore.ReportWriter.open(file);

            // write sequence id
            reportWriter.write(String.format("{\"SequenceID\":\"%s\",", PrefsHelper.getInstance().getInt("report_sequence") + 1));

            if (!TextUtils.isEmpty(Env2.environment)) {
                reportWriter.write(String.format("\"env\":\"%s\",", Env2.environment));
            }

            loadHeader();

            reportWriter.write("\"header\":");
            reportWriter.write(headerJson);

            reportWriter.write(",\"extras\":");
            reportWriter.write(buildExtrasJson());

            reportWriter.write(",\"body\":[");

            // begin report object
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            // 协议版本号
            stringer.key("version").value(3000600);
            // 自定义协议版本号
            stringer.key("protocol").value(1000000);
            stringer.key("timestamp").value(reportRecord.getTimestamp());
            stringer.key("guid").value(reportRecord.getGuid());
            // 唯一标识上报的事件，便于搜索
            stringer.key("type").value(reportRecord.getType());

            String data = reportRecord.getData();
            String encodedData = null;

            // Uses the same encoding as ReportRecord.fillContentValues, so live and stored reports
            // carry the payload in the same form.
            if (!TextUtils.isEmpty(data)) {
                try {
                    encodedData = DataEncoder.getInstance().encode(data.getBytes());
                } catch (OutOfMemoryError ignored) {

                }
            }
            stringer.key("data").value(encodedData);
            stringer.endObject();

            reportWriter.write(stringer.toString());
            // end json object
            reportWriter.write("]}");

        } catch (Exception ignored) {

        } finally {
            DeviceUtils.closeQuietly(reportWriter);
        }


    }

    /**
     * Returns at once. The worker thread streams the whole file as the body, counts only 200 and
     * 202 as success, and posts exactly one result, including when opening the file or connecting
     * fails.
     */
    public void upload(final String url, final File tempFile, final ReportStore.ReportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "#post data begin#");
                boolean success = false;
                FileInputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    inputStream = new FileInputStream(tempFile);
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setConnectTimeout(10000);
                    // Fixed-length streaming needs the exact byte count before the body is
                    // written, so the file length is cast to int here.
                    int contentLength = (int) tempFile.length();
                    Logger2.debug("Send File Size : %d", contentLength);
                    // optimize transport speed
                    httpURLConnection.setFixedLengthStreamingMode(contentLength);
                    // no compression for the response
                    httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                    // set request header
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Declares the body as gzip; the file is sent byte for byte as the writer
                    // produced it.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");

                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.connect();
                    // upload data
                    OutputStream output = httpURLConnection.getOutputStream();
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.flush();
                    // get response code
                    int responseCode = httpURLConnection.getResponseCode();
                    Logger2.debug("Http Response Code : %d", responseCode);

                    // response code should be 200 or 202
                    if (responseCode == HttpURLConnection.HTTP_OK ||
                            responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                        // send successfully
                        success = true;
                    }
                } catch (Exception e) {
                    Logger2.debug(e.getMessage());
                } finally {
                    DeviceUtils.closeQuietly(inputStream);
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }

                }

                Logger2.debug(TAG, "#post data end#");

                // Copied into a final local so that the posted Runnable can capture it.
                final boolean result = success;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSendResult(result);
                    }
                });

            }
        }).start();
    }

    /**
     * Stored by reference, so later changes to the list appear in reports built afterwards.
     */
    public void setReceivers(List list) {
        this.receiverOn = list;
    }
}
