// Stand-in for the servers the app talks to (update, config, upload, share pages): a local HTTP server on
// 127.0.0.1 that serves plain files from a folder (with Range requests) and keeps the last POST body.
package com.ixvotec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File mRoot;
    private HttpServer mServer;
    private volatile byte[] mLastPostBody;
    private volatile String mLastPostPath;

    /** Serves the files under root; a request path names a file relative to it. */
    public LocalServer(File root) {
        mRoot = root;
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** The full URL of path (with or without a leading '/') on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * The setting that points a fixed https address at a local server: https URLs are opened on the
     * server at base, and the last one asked for is kept in the system property standin.https.last. The
     * JVM takes one handler factory, so it is set once and reads standin.https.base.
     */
    public static synchronized void routeHttpsTo(String base) {
        System.setProperty("standin.https.base", base);
        System.clearProperty("standin.https.last");
        if (System.getProperty("standin.https.base.set") == null) {
            System.setProperty("standin.https.base.set", "1");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    System.setProperty("standin.https.last", u.toString());
                    return new URL(new URL(System.getProperty("standin.https.base")), u.getFile()).openConnection();
                }
            });
        }
    }

    public byte[] lastPostBody() {
        return mLastPostBody;
    }

    public String lastPostPath() {
        return mLastPostPath;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if ("POST".equals(method)) {
                mLastPostPath = ex.getRequestURI().getPath();
                mLastPostBody = readAll(ex.getRequestBody());
                send(ex, 200, "{}".getBytes("UTF-8"), 0, 2);
                return;
            }
            File file = new File(mRoot, ex.getRequestURI().getPath()).getCanonicalFile();
            if (!file.getPath().startsWith(mRoot.getCanonicalPath()) || !file.isFile()) {
                send(ex, 404, new byte[0], 0, 0);
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m == null || !m.matches()) {
                send(ex, 200, data, 0, data.length);
                return;
            }
            long start = Long.parseLong(m.group(1));
            if (start >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, new byte[0], 0, 0);
                return;
            }
            long end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, data, (int) start, (int) (end - start + 1));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] data, int off, int len) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        if (len > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, off, len);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
