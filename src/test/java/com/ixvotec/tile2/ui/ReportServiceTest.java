/*
 * Tests of the commands ReportService gets. Stopping the game screen sends
 * command_schedule_all_notifications, which makes the service ask the engine to schedule
 * notifications. A plain start returns START_STICKY and marks NativeUtil as the report service
 * until destroy. In the service role, delayInit applies the stored locale and sends the preload
 * command, which downloads cloud-configured images into the cache. startedWith reads recorded
 * service starts in order, and setRole flips RuntimeCheck's role flags directly without running
 * init.
 */
package com.ixvotec.tile2.ui;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.standin.LocalServer;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the commands ReportService gets from the game screen and the app start. */
@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears recorded native calls, so the scheduleNotifications count comes from this test
        // alone.
        ShadowNativeUtil.reset();
    }

    @Test
    public void gameStopAsksEngineToScheduleNotifications() {
        // The full lifecycle down to destroy is what makes the game screen send its report
        // command.
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        // The extra's key marks the report command, and its value names the command.
        Intent command = startedWith("command_start_report");
        assertEquals("command_schedule_all_notifications", command.getStringExtra("command_start_report"));
        ServiceController<ReportService> service = Robolectric.buildService(ReportService.class, command).create()
                .startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowNativeUtil.calls("scheduleNotifications").size());
        service.destroy();
    }

    @Test
    public void plainStartKeepsServiceRunning() {
        // The first recorded start comes from the app's own start and has either no extras or an
        // empty bundle.
        Intent plain = shadowOf(app).getNextStartedService();
        assertTrue(plain.getExtras() == null || plain.getExtras().isEmpty());
        ServiceController<ReportService> service = Robolectric.buildService(ReportService.class, plain).create();
        // onStartCommand is called directly so its return value can be read.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(plain, 0, 1));
        assertTrue(NativeUtil.isReportService());
        service.destroy();
        assertFalse(NativeUtil.isReportService());
    }

    @Test
    public void servicePreloadFetchesListedImagesInTheStoredLanguage() throws Exception {
        // The served file is 3 bytes, the length checked after the download.
        Files.write(new File(tmp.getRoot(), "a.png").toPath(), new byte[] {1, 2, 3});
        LocalServer server = new LocalServer(tmp.getRoot());
        server.start();
        String good = server.url("a.png");
        String missing = server.url("none.png");
        // The preload list holds one URL the server can serve and one it cannot.
        Files.write(new File(app.getFilesDir(), "cloudconfig.json").toPath(),
                ("{\"data\":{\"h5_preload_images\":[\"" + good + "\",\"" + missing + "\"]}}").getBytes("UTF-8"));
        // CloudConfig reads the file again so the list above takes effect.
        CloudConfig.getInstance().reloadData();
        SharePreferenceHelper.setString("key_language_selected", "fr");
        SharePreferenceHelper.setString("key_country_selected", "FR");
        // The role must be set before delayInit, and finally puts the UI role back.
        setRole(true);
        try {
            GameApp.getInstance().delayInit();
            // The locale is built from the two stored prefs: language "fr" and country "FR" give
            // "fr_FR".
            assertEquals("fr_FR", app.getResources().getConfiguration().getLocales().get(0).toString());
            Intent command = startedWith("command_preload_image");
            ServiceController<ReportService> service = Robolectric.buildService(ReportService.class, command)
                    .create().startCommand(0, 1);
            File dir = new File(app.getCacheDir(), "h5_images");
            // Cached images are named by the MD5 hex of their URL.
            File image = new File(dir, md5(good));
            // The download runs off the test thread, so this polls up to 250 times 20 ms, about 5
            // s.
            for (int i = 0; i < 250 && !image.exists(); i++) {
                Thread.sleep(20);
            }
            assertEquals(3, image.length());
            // The extra 100 ms lets the failing fetch finish; the directory still holding one
            // entry shows it left no file.
            Thread.sleep(100);
            assertEquals(1, dir.list().length);
            service.destroy();
        } finally {
            setRole(false);
            server.stop();
        }
    }

    private Intent startedWith(String extra) {
        // Pops starts until none are left; starts without the extra are consumed and lost for
        // later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.hasExtra(extra)) {
                return i;
            }
        }
        throw new AssertionError("no service start with " + extra);
    }

    private static void setRole(boolean service) throws Exception {
        for (String name : new String[] {"sIsServerProc", "sIsUiProcess"}) {
            Field f = RuntimeCheck.class.getDeclaredField(name);
            f.setAccessible(true);
            // service=true sets sIsServerProc true and sIsUiProcess false; service=false swaps
            // them; sInited is left untouched.
            f.set(null, name.equals("sIsServerProc") == service);
        }
    }

    private static String md5(String s) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading
        // zeros, so a digest starting with a zero byte still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
