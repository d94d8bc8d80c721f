/*
 * Builds the request body by hand. Each field and file becomes a part that opens with a boundary
 * line, a closing boundary ends the body, and the reply is read as UTF-8 text.
 */
package com.ixvotec.tile2.export;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Posts a multipart/form-data request: text fields and file parts.
 */
public class KHttpPoster {
    /**
     * Used for both connecting and reading, so a stalled server fails the post after 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Sends the fields (a null value goes as an empty field) and the files to url. Returns the
     * server's reply, or null when the post failed or the server did not answer 200.
     */
    public static String post(String url, HashMap<String, String> params, FormFile[] files) {
        // A random 32-hex-digit tail makes it unlikely that the boundary also appears inside a
        // field or file.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked streaming sends the body in 8 KB chunks instead of buffering it whole to
            // learn its length, so large files need no extra memory.
            conn.setChunkedStreamingMode(8192);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // Each field part is the boundary line, a Content-Disposition header, a blank
                    // line, then the value and a CRLF. Keys and values are written as they are.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (FormFile file : files) {
                    // The part's filename is the file's own name without its folders, and the
                    // bytes go as application/octet-stream.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
                            + "\"; filename=\"" + file.getFile().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file.getFile());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    // The CRLF ends the file bytes before the next boundary line.
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The final boundary ends with "--", telling the server that no parts follow.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // A non-200 reply is not read at all; the connection is still closed in finally.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, reply);
            } finally {
                in.close();
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, such as an unreadable file, a bad URL or a timeout, also yields null.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
