/*
 * Exercises the app update flow under Robolectric: reading a JSON description of a newer version,
 * the prompt activity and its buttons, the download service with its MD5 check, and the
 * notification it posts. Each test starts from a fixed 5000-byte package written to a fresh
 * temporary folder. LocalServer is started on that folder, and its address for update.json is
 * published through the update.url system property before any check runs. Helpers write the JSON,
 * build UpdateInfo objects, set the shadow network, open the prompt bound to a created service,
 * and drain shadow queues, the background queue or the main looper so work posted from other
 * threads becomes visible.
 */
package com.ixvotec.game.update;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.game.update.utils.Utils;
import com.ixvotec.standin.LocalServer;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.concurrent.BackgroundThread;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A fresh directory per test keeps update.json, app.apk and anything downloaded from one test
     * out of the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;
    private Application app;
    private byte[] apk;
    private int installed;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Versions are relative to the app under test: installed describes no update, and
        // installed + 1 is the newer one.
        installed = Utils.getVersionCode(app);
        apk = new byte[5000];
        // Filling every byte with 7 keeps the package content, and so its MD5, the same in every
        // test.
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(tmp.getRoot(), "app.apk").toPath(), apk);
        server = new LocalServer(tmp.getRoot());
        server.start();
        // Update checks read this property to find the JSON, so it must be set before any check
        // and is cleared in tearDown.
        System.setProperty("update.url", server.url("update.json"));
    }

    @After
    public void tearDown() {
        System.clearProperty("update.url");
        server.stop();
    }

    /**
     * Idles the main looper before each check so results that background work posts to the main
     * thread can land. It tries 500 times with 10 ms sleeps, roughly five seconds, then fails with
     * "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for the update task queue to run what was posted so far. */
    private static void drainChecks() throws Exception {
        // The latch is counted down by a task on the same queue as the checks and waited on for up
        // to ten seconds. The main looper is idled afterwards so anything those tasks posted to
        // the main thread has run before the test asserts.
        final CountDownLatch latch = new CountDownLatch(1);
        BackgroundThread.post(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /**
     * apkUrl is relative to the JSON's location. Tests that pass "x" as md5 never verify a
     * download; only the service test serves the real hash.
     */
    private void serve(int verCode, String md5) throws Exception {
        JSONObject json = new JSONObject().put("apkUrl", "app.apk").put("apkMD5", md5).put("newVerName", "9.0")
                .put("newVerCode", verCode).put("title", "Version 9").put("updateDes", "New songs")
                .put("notifyUser", true).put("notifyTitle", "Update ready").put("notifyDes", "Tap to install");
        Files.write(new File(tmp.getRoot(), "update.json").toPath(), json.toString().getBytes("UTF-8"));
    }

    /**
     * Built directly rather than from JSON, with an absolute package URL and the package's real
     * MD5. newVerName "9.0" is the prefix of the cache keys "9.0:FILE_COUNT" and
     * "9.0:PROMPT_COUNT" that tests seed or read.
     */
    private UpdateInfo info(boolean force) throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.apkUrl = server.url("app.apk");
        info.apkMD5 = Md5Util.getFileMD5(new File(tmp.getRoot(), "app.apk"));
        info.newVerName = "9.0";
        info.newVerCode = installed + 1;
        info.forceUpdate = force;
        info.notifyUser = true;
        info.notifyTitle = "Update ready";
        info.notifyDes = "Tap to install";
        return info;
    }

    /**
     * A negative type clears the active network, so the app sees no connection; any other value
     * installs a connected network of that type.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The prompt, bound to a running update service. */
    private ActivityController<WhilteTileUpdateDialog> prompt(UpdateInfo info) {
        // The activity binds to UpdateService; registering this instance's binder makes that bind
        // reach the created service, so prompt and service share download state.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
                service.onBind(new Intent()));
        Intent intent = new Intent(app, WhilteTileUpdateDialog.class).putExtra("tag_update_info", info)
                .putExtra("is_initiative", false);
        // setup() carries the activity through create, start and resume, so its views and buttons
        // are ready.
        return Robolectric.buildActivity(WhilteTileUpdateDialog.class, intent).setup();
    }

    /**
     * Consumes the shadow's queue of started activities until one matches by component class name
     * or, for intents without a component, by action. Intents passed over are lost to later calls;
     * null means nothing matched.
     */
    private Intent nextStarted(String className) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null ? next.getComponent().getClassName().equals(className)
                    : className.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Like nextStarted, but for started services: only intents for UpdateService count, and others
     * are consumed along the way.
     */
    private Intent nextService() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (UpdateService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Scans the "Lcm" log tag for a message containing "whitetile2_upgrade" that ends with the
     * given action, such as "&action=3".
     */
    private static boolean reported(String action) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lcm")) {
            if (item.msg.contains("whitetile2_upgrade") && item.msg.endsWith(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkOpensPromptOrBackgroundDownloadOnlyForNewer() throws Exception {
        // A version code equal to the installed one is not an update, so no prompt may appear.
        // Nothing arrives to wait for, so the queue is drained instead.
        serve(installed, "x");
        NativeUtil.checkUpdate(true);
        drainChecks();
        assertNull(nextStarted(WhilteTileUpdateDialog.class.getName()));

        serve(installed + 1, "x");
        NativeUtil.checkUpdate(true);
        waitFor(() -> nextStarted(WhilteTileUpdateDialog.class.getName()) != null);
        // A newer version is known to the native side once the check has read it.
        assertTrue(NativeUtil.hasUpgradeInfo());

        // automatic: the background download, once per run
        NativeUtil.checkUpdate(false);
        waitFor(() -> nextService() != null);
        // The second automatic check must not start another service; draining first makes sure it
        // has run before the queue is inspected.
        NativeUtil.checkUpdate(false);
        drainChecks();
        assertNull(nextService());
    }

    @Test
    public void completeTempDownloadIsHashedThenKeptAndInstalled() throws Exception {
        UpdateInfo info = info(false);
        // The true flag gives the temporary download path. Writing all 5000 bytes there, with
        // FILE_COUNT also 5000, marks the download as complete.
        File temp = new File(FileUtils.getApkPath(app, info, true));
        Files.write(temp.toPath(), apk);
        CacheUtils.get(app).put("9.0:FILE_COUNT", "" + apk.length);
        WhilteTileUpdateDialog dialog = prompt(info).get();
        Button update = dialog.findViewById(R.id.dialog_whiltetileupdate_btnupdate);
        // A complete download changes the button to install instead of download.
        assertEquals(app.getString(R.string.install_now), update.getText().toString());
        assertTrue(UpdateManager.checkLocalUpdate(app, info));
        update.performClick();
        // The install is launched as an ACTION_VIEW intent, and the prompt closes.
        assertNotNull(nextStarted(Intent.ACTION_VIEW));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void wifiDownloadResumesThroughBoundServiceAndInstalls() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        UpdateInfo info = info(false);
        // 1250 of the expected 5000 bytes is 1250 / 5000 = 25%, the figure the prompt must show
        // before resuming.
        Files.write(new File(FileUtils.getApkPath(app, info, true)).toPath(), Arrays.copyOf(apk, 1250));
        CacheUtils.get(app).put("9.0:FILE_COUNT", "" + apk.length);
        final WhilteTileUpdateDialog dialog = prompt(info).get();
        assertEquals("25%", ((TextView) dialog.findViewById(R.id.dialog_whiltetileupdate_tvloadpercent)).getText());
        dialog.findViewById(R.id.dialog_whiltetileupdate_btnupdate).performClick();
        // Clicking on Wi-Fi starts the download through the bound service and shows progress; the
        // prompt closes once the rest is fetched.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_whiltetileupdate_progressbar).getVisibility());
        waitFor(dialog::isFinishing);
        assertNotNull(nextStarted(Intent.ACTION_VIEW));
        assertTrue(UpdateManager.checkLocalUpdate(app, info));
    }

    @Test
    public void noNetworkToastsAndMobileAsksToContinue() throws Exception {
        // With no active network the click only shows a toast.
        network(-1);
        WhilteTileUpdateDialog dialog = prompt(info(false)).get();
        View update = dialog.findViewById(R.id.dialog_whiltetileupdate_btnupdate);
        update.performClick();
        assertEquals(app.getString(R.string.update_no_network), ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_MOBILE);
        update.performClick();
        // On a mobile network the button is hidden and the continue layout asks before using
        // mobile data.
        assertEquals(View.GONE, update.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_continue).getVisibility());
    }

    @Test
    public void dismissalIsCountedAndReportedAndForcedUpdateBlocksIt() throws Exception {
        WhilteTileUpdateDialog dialog = prompt(info(false)).get();
        dialog.findViewById(R.id.dialog_whiltetileupdate_imclose).performClick();
        assertTrue(dialog.isFinishing());
        // Closing is counted per version under the "9.0:PROMPT_COUNT" cache key and logged with
        // action 3.
        assertEquals("1", CacheUtils.get(app).getAsString("9.0:PROMPT_COUNT"));
        assertTrue(reported("&action=3"));

        WhilteTileUpdateDialog forced = prompt(info(true)).get();
        // A forced update hides the close button and ignores the back key, so the prompt stays
        // open.
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_whiltetileupdate_imclose).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }

    @Test
    public void promptCountLimitsAutomaticPrompts() throws Exception {
        serve(installed + 1, "x");
        // With a newer version served and a stored count of 3, an automatic check opens no prompt.
        CacheUtils.get(app).put("9.0:PROMPT_COUNT", "3");
        UpdateManager.checkUpdate(app, false, false, null, null);
        drainChecks();
        assertNull(nextStarted(WhilteTileUpdateDialog.class.getName()));
    }

    @Test
    public void serviceChecksOnWifiDownloadsVerifiesAndNotifies() throws Exception {
        // The real MD5 is served here, so the downloaded package passes verification.
        serve(installed + 1, Md5Util.getFileMD5(new File(tmp.getRoot(), "app.apk")));
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Creating the service schedules an alarm.
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast on Wi-Fi makes the service check and download.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Success is shown as the notification tagged "uploadLoadSuccess" with id 101; tapping it
        // opens AppActivity with the notification_update extra.
        waitFor(() -> shadowOf(nm).getNotification("uploadLoadSuccess", 101) != null);
        Notification n = shadowOf(nm).getNotification("uploadLoadSuccess", 101);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.ixvotec.tile2.ui.AppActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notification_update", false));
        UpdateInfo info = info(false);
        assertTrue(UpdateManager.checkLocalUpdate(app, info));
        // After success the package is at its final path and the temporary copy is gone.
        assertFalse(new File(FileUtils.getApkPath(app, info, true)).exists());
        service.destroy();
    }

    @Test
    public void controlBroadcastDownloadsAndBadMd5IsDeletedAsAFailure() throws Exception {
        UpdateInfo info = info(false);
        // A hash that cannot match the served package forces verification to fail.
        info.apkMD5 = "0123";
        Intent start = new Intent(app, UpdateService.class).putExtra("tag_update_info", info);
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        final boolean[] failed = {false};
        // The listener is set before the start broadcast, so no callback can be missed; reaching
        // onSuccess fails the test.
        service.setOnProgressListener(new UpdateService.IProgressBack() {
            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess() {
                fail("a package with the wrong MD5 passed");
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        });
        final File temp = new File(FileUtils.getApkPath(app, info, true));
        // The control broadcast starts the download; the failure path must then remove both files,
        // log no action 4 and post no success notification.
        NativeUtil.sendCheckUpdate(true);
        waitFor(() -> failed[0]);
        assertFalse(reported("&action=4"));
        assertFalse(temp.exists());
        assertFalse(new File(FileUtils.getApkPath(app, info, false)).exists());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification("uploadLoadSuccess", 101));
    }

    @Test
    public void startBroadcastWhileDownloadingStartsNoSecondDownload() throws Exception {
        // A loopback socket that accepts but never answers holds the first download open. The
        // backlog is 5, and there is a 10 second wait for the first connection.
        try (ServerSocket gate = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            gate.setSoTimeout(10000);
            UpdateInfo info = info(false);
            info.apkUrl = "http://" + gate.getInetAddress().getHostAddress() + ":" + gate.getLocalPort() + "/app.apk";
            Intent start = new Intent(app, UpdateService.class).putExtra("tag_update_info", info);
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            NativeUtil.sendCheckUpdate(true);
            ShadowLooper.idleMainLooper();
            // A second start broadcast arrives while the first download is still connecting.
            NativeUtil.sendCheckUpdate(true);
            ShadowLooper.idleMainLooper();
            try (Socket first = gate.accept()) {
                // With the first connection held, a further connection within 1.5 seconds would
                // mean a duplicate download.
                gate.setSoTimeout(1500);
                try (Socket second = gate.accept()) {
                    fail("a second download of the same file started");
                } catch (SocketTimeoutException expected) {
                    // the running download goes on alone
                }
            }
        }
    }
}
