/*
 * Tests the download path for promoted packages: NativeUtil.downloadAPP either starts
 * DownLoadService or installs a file already present, the service fetches from LocalServer, shows
 * toasts and a notification and logs report codes under "Lcm", and FileEntityHandler writes,
 * reports progress and stops. setUp copies the first 512 bytes of the promo.apk resource as the
 * package and serves it with a junk file from a temporary folder. Installs show up as ACTION_VIEW
 * intents among Robolectric's started activities, and downloads as started DownLoadService
 * intents. Because the service works on other threads, tests poll with waitFor; downloaded files
 * are named after msg_id plus ".apk" under FileUtil.getDownLoadPath().
 */
package com.ixvotec.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.download.core.EntityCallBack;
import com.ixvotec.download.core.FileEntityHandler;
import com.ixvotec.download.impl.DownLoadService;
import com.ixvotec.standin.LocalServer;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.entity.InputStreamEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;
    private Application app;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The resource must yield 512 bytes in a single read, or the assertion fails.
        try (InputStream in = getClass().getResourceAsStream("/promo.apk")) {
            apk = new byte[512];
            assertEquals(512, in.read(apk));
        }
        Files.write(new File(tmp.getRoot(), "promo.apk").toPath(), apk);
        // Served content that is not a package, used for the bad-package and refused-request
        // cases.
        Files.write(new File(tmp.getRoot(), "junk.apk").toPath(), "not a package".getBytes("UTF-8"));
        server = new LocalServer(tmp.getRoot());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round idles the main looper before checking, so results posted there are seen; if the
     * time runs out the test fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // up to about 10 s: the suite shares the CPU with other builds
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * The icon URL names missing.png, which the temporary folder never holds.
     */
    private DownLoadInfo info(String id, String file) {
        DownLoadInfo info = new DownLoadInfo();
        info.msg_id = id;
        info.app_name = "Promo";
        info.app_download_url = server.url(file);
        info.app_icon_url = server.url("missing.png");
        return info;
    }

    /**
     * Uses the same extra key that downloadAPP puts the info under, as the first test reads it
     * back; startCommand gets flags 0 and start id 1.
     */
    private ServiceController<DownLoadService> start(DownLoadInfo info) {
        return Robolectric.buildService(DownLoadService.class,
                new Intent(app, DownLoadService.class).putExtra("dwonloadInfo", info)).create().startCommand(0, 1);
    }

    /**
     * Takes started activities off Robolectric's queue until it finds an ACTION_VIEW intent;
     * skipped and returned intents are consumed, so a later call sees only newer starts. Returns
     * null when the queue runs empty.
     */
    private Intent nextInstall() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Works like nextInstall, but for started services, matched by DownLoadService's class name.
     */
    private Intent nextDownload() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (DownLoadService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Collects, in log order, the number after err_code= from each "Lcm" row about
     * whitetile2_neitui_mofang; the regex replaces the whole message with that number.
     */
    private static List<String> neituiCodes() {
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lcm")) {
            if (item.msg.contains("whitetile2_neitui_mofang")) {
                codes.add(item.msg.replaceAll(".*err_code=(\\d+).*", "$1"));
            }
        }
        return codes;
    }

    @Test
    public void downloadAppStartsServiceOrInstallsLocalApk() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        JSONObject json = new JSONObject().put("app_download_url", server.url("promo.apk"))
                .put("app_icon_url", server.url("missing.png")).put("app_name", "Promo").put("msg_id", "m1");
        // No m1.apk exists yet, so the call must start the download service with the JSON's
        // fields.
        NativeUtil.downloadAPP(json.toString());
        ShadowLooper.idleMainLooper();
        Intent service = nextDownload();
        DownLoadInfo info = (DownLoadInfo) service.getSerializableExtra("dwonloadInfo");
        assertEquals("m1", info.msg_id);
        assertEquals(server.url("promo.apk"), info.app_download_url);

        String dir = FileUtil.getDownLoadPath();
        // The path ends in a separator and is a directory, so dir + "m1.apk" names a file inside
        // it.
        assertTrue(dir.endsWith(File.separator) && new File(dir).isDirectory());
        // With the whole package already on disk, the second call must install it without starting
        // the service.
        Files.write(new File(dir + "m1.apk").toPath(), apk);
        NativeUtil.downloadAPP(json.toString());
        ShadowLooper.idleMainLooper();
        assertNull(nextDownload());
        assertTrue(nextInstall().getData().getPath().endsWith("m1.apk"));
        game.pause().stop().destroy();
    }

    @Test
    public void serviceDownloadsReportsAndInstallsThenTapInstallsAgain() throws Exception {
        start(info("m2", "promo.apk"));
        // The toast is built from app_name.
        assertEquals("Downloading Promo", ShadowToast.getTextOfLatestToast());
        final File target = new File(FileUtil.getDownLoadPath() + "m2.apk");
        waitFor(() -> nextInstall() != null);
        // The saved file must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // A successful download logs 101 and then 102; failedDownloadToastsAndReports expects 101
        // and then 103.
        waitFor(() -> neituiCodes().equals(Arrays.asList("101", "102")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 1.
        Notification shown = shadowOf(nm).getNotification(1);
        assertNotNull(shown);

        // the "downloaded" notification's tap installs it again and removes it
        app.sendBroadcast(new Intent(DownLoadService.ACTION_TITLE));
        // Idles so the broadcast reaches the receiver.
        ShadowLooper.idleMainLooper();
        assertTrue(nextInstall().getData().getPath().endsWith("m2.apk"));
        // The tap removes the notification.
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void secondRequestWhileBusyIsRefused() throws Exception {
        // The first download's server answers only after the second request: a fast local download could
        // otherwise be over (its end run by the controller's looper idle) before the second request comes.
        try (ServerSocket gate = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept waits at most 10 s and then throws instead of hanging the test.
            gate.setSoTimeout(10000);
            DownLoadInfo first = info("m3", "promo.apk");
            first.app_download_url = "http://127.0.0.1:" + gate.getLocalPort() + "/promo.apk";
            ServiceController<DownLoadService> c = start(first);
            // The second request gets start id 2 while the first one is still waiting on the gate.
            c.withIntent(new Intent(app, DownLoadService.class).putExtra("dwonloadInfo", info("m4", "junk.apk")))
                    .startCommand(0, 2);
            // The refusal toast is shown at once, before the first download can finish.
            assertEquals(app.getString(com.ixvotec.tiles2.R.string.download_ing2), ShadowToast.getTextOfLatestToast());
            try (Socket s = gate.accept()) {
                InputStream in = s.getInputStream();
                // Reads the request until the blank line that ends its headers; n counts how many
                // characters of CR LF CR LF have matched, and a stray CR restarts the count at 1.
                // Example: for CR LF CR CR LF CR LF, n goes 1, 2, 3, then 1 at the fourth CR, then
                // 2, 3, 4. The loop also stops at end of stream.
                for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) {
                    n = (b == "\r\n\r\n".charAt(n)) ? n + 1 : (b == '\r' ? 1 : 0);
                }
                // A minimal response with the exact length and Connection: close; closing the
                // socket ends the body.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                s.getOutputStream().write(apk);
            }
        }
        // Waits for the install of m3 in particular, since other VIEW intents could come first.
        waitFor(() -> {
            Intent install = nextInstall();
            return install != null && install.getData().getPath().endsWith("m3.apk");
        });
        // The refused request never wrote its file.
        assertFalse(new File(FileUtil.getDownLoadPath() + "m4.apk").exists());
    }

    @Test
    public void completeFileInstallsOn416AndBadPackageIsDeleted() throws Exception {
        // The file already holds all the bytes the server has for this download, and an install is
        // still expected.
        Files.write(new File(FileUtil.getDownLoadPath() + "m5.apk").toPath(), apk);
        start(info("m5", "promo.apk"));
        waitFor(() -> nextInstall() != null);

        // junk.apk downloads but is not a package, so the download_error3 toast must come, the
        // file must be deleted and nothing installed.
        start(info("m6", "junk.apk"));
        final File bad = new File(FileUtil.getDownLoadPath() + "m6.apk");
        waitFor(() -> app.getString(com.ixvotec.tiles2.R.string.download_error3)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bad.exists());
        assertNull(nextInstall());
    }

    @Test
    public void failedDownloadToastsAndReports() throws Exception {
        // The folder has no gone.apk, so the request fails with the download_error1 toast and
        // codes 101 then 103.
        start(info("m7", "gone.apk"));
        waitFor(() -> app.getString(com.ixvotec.tiles2.R.string.download_error1)
                .equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> neituiCodes().equals(Arrays.asList("101", "103")));
    }

    @Test
    public void fileEntityHandlerWritesWithProgressAndStops() throws Exception {
        File out = tmp.newFile("out.bin");
        // The file starts with 2 bytes, and true makes the handler append, so the final length is
        // 2 + 3000 = 3002.
        Files.write(out.toPath(), new byte[]{1, 2});
        final List<long[]> progress = new ArrayList<>();
        final FileEntityHandler handler = new FileEntityHandler();
        byte[] body = new byte[3000];
        handler.handleEntity(new InputStreamEntity(new ByteArrayInputStream(body), body.length), new EntityCallBack() {
            @Override
            public void callBack(long count, long current, boolean mustNoticeUI) {
                progress.add(new long[]{count, current, mustNoticeUI ? 1 : 0});
            }
        }, out.getPath(), true);
        assertEquals(3002, out.length());
        // The last callback reports 3002 of 3002 and asks for a UI update.
        assertArrayEquals(new long[]{3002, 3002, 1}, progress.get(progress.size() - 1));
        // The first callback reports 1026 = 2 existing bytes + a first chunk of 1024, without
        // asking for a UI update.
        assertArrayEquals(new long[]{3002, 1026, 0}, progress.get(0));

        try {
            // With false the file is written afresh, and the callback stops the handler at its
            // first progress report.
            handler.handleEntity(new InputStreamEntity(new ByteArrayInputStream(body), body.length), new EntityCallBack() {
                @Override
                public void callBack(long count, long current, boolean mustNoticeUI) {
                    handler.setStop(true);
                }
            }, out.getPath(), false);
            // Reaching this line means the handler returned normally after being stopped.
            fail("a stopped download must not pass for complete");
        } catch (IOException expected) {
            // Only the first 1024-byte chunk was written before the stop.
            assertEquals(1024, out.length());
        }
    }

    @Test
    public void fileEntityHandlerReadsUnknownLengthToTheEndAndClosesStreams() throws Exception {
        File out = tmp.newFile("whole.bin");
        byte[] body = new byte[3000];
        Arrays.fill(body, (byte) 5);
        final boolean[] closed = {false};
        InputStream in = new ByteArrayInputStream(body) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        final List<long[]> progress = new ArrayList<>();
        // A length of -1 means the size is unknown, so the handler must read until the stream
        // ends.
        new FileEntityHandler().handleEntity(new InputStreamEntity(in, -1), new EntityCallBack() {
            @Override
            public void callBack(long count, long current, boolean mustNoticeUI) {
                progress.add(new long[]{count, current, mustNoticeUI ? 1 : 0});
            }
        }, out.getPath(), false);
        assertArrayEquals(body, Files.readAllBytes(out.toPath()));
        // The final count is the 3000 bytes actually read, not the length given.
        assertArrayEquals(new long[]{3000, 3000, 1}, progress.get(progress.size() - 1));
        // The input stream must have been closed; the override only records the call.
        assertTrue(closed[0]);
        assertFalse(isOpen(out));
    }

    /** Whether this process still holds the file open (Linux: a link in /proc/self/fd). */
    private static boolean isOpen(File f) throws IOException {
        // listFiles returns null where /proc/self/fd does not exist, and the file then counts as
        // not open.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds == null ? new File[0] : fds) {
            try {
                // Compares each descriptor's link target with the file's real path; toRealPath
                // resolves links in the temporary folder's path so the two can match.
                if (Files.readSymbolicLink(fd.toPath()).equals(f.toPath().toRealPath())) {
                    return true;
                }
            } catch (IOException closedMeanwhile) {
                // not a link any more
            }
        }
        return false;
    }
}
