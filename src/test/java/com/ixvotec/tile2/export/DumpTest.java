/*
 * Tests of the dump and debug-report paths. A broadcast of the dumpinfo action copies app files
 * into a private dumpfiles directory. NativeUtil's upload and feedback calls start
 * DumpReportService, which posts a multipart form to a LocalServer and then stops itself. setUp
 * writes game.txt so there is data to copy and zip, starts the server and routes https requests to
 * it, and tearDown stops it. runStartedService picks the DumpReportService start out of the
 * recorded ones, runs it and polls until it stops.
 */
package com.ixvotec.tile2.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.standin.LocalServer;
import com.ixvotec.system.Env;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DumpTest {
    private static final String ACTION = "com.ixvotec.tile2.export.dumpinfo";
    private LocalServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Clears recorded native calls, so the onUploadDebugInfoRes count checked later comes from
        // this test alone.
        ShadowNativeUtil.reset();
        mApp = RuntimeEnvironment.getApplication();
        // game.txt in filesDir is the app file that both the dump copy and the upload zip must
        // carry.
        try (FileWriter w = new FileWriter(new File(mApp.getFilesDir(), "game.txt"))) {
            w.write("engine log");
        }
        mServer = new LocalServer(mApp.getCacheDir());
        mServer.start();
        // the feedback server's fixed https URL goes to the local stand-in
        LocalServer.routeHttpsTo(mServer.url(""));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Runs the service with the intent the app started it with, until it stops itself (bounded). */
    private ServiceController<DumpReportService> runStartedService() throws InterruptedException {
        Intent intent;
        // Other recorded starts, such as ReportService, are skipped until the DumpReportService
        // intent turns up.
        do { // the app also starts its report service
            intent = shadowOf(mApp).getNextStartedService();
        } while (!DumpReportService.class.getName().equals(intent.getComponent().getClassName()));
        ServiceController<DumpReportService> service = Robolectric.buildService(DumpReportService.class, intent)
                .create().startCommand(0, 1);
        // Polls at most 200 times 50 ms, about 10 s; each round drains the main looper so the
        // service's posted work can run, and the loop ends early once the service calls stopSelf.
        for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails here if the bound ran out before the service stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return service;
    }

    @Test
    public void dumpBroadcastCopiesAppData() {
        // setPackage keeps the broadcast inside this app's package, where the dump receiver
        // listens.
        mApp.sendBroadcast(new Intent(ACTION).setPackage(mApp.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The copy keeps the path relative to the data directory, files/game.txt, under the
        // private dumpfiles directory.
        File copy = new File(mApp.getDir("dumpfiles", Context.MODE_PRIVATE), "files/game.txt");
        assertTrue(copy.getPath(), copy.isFile());
        // nothing of the private data lands on shared storage
        assertFalse(new File(Env.getExternalFilesDirPath(mApp), "dumpfiles").exists());
    }

    @Test
    public void debugUploadPostsLogsAndTellsEngine() throws Exception {
        try (FileWriter w = new FileWriter(new File(NativeUtil.getCDbgPath(), "engine.dmp"))) {
            w.write("engine dump");
        }
        // Arguments are the dump directory, the dump file name and the message that becomes the
        // form's content field.
        NativeUtil.uploadDebugInfo(NativeUtil.getCDbgPath(), "engine.dmp", "crash at level 3");
        runStartedService();
        // Drains main-thread work left after the service stopped, before the engine callback count
        // is read.
        ShadowLooper.idleMainLooper();
        // ISO-8859-1 maps each byte to one char, so the binary zip survives into a string that
        // contains() can search.
        String body = new String(mServer.lastPostBody(), StandardCharsets.ISO_8859_1);
        // The https routing records the last requested URL in this system property.
        assertEquals("https://feedback.example/report", System.getProperty("standin.https.last"));
        assertEquals("/report", mServer.lastPostPath());
        // Each multipart part has a header line, a blank line and then its value, hence the
        // \r\n\r\n before each expected value.
        assertTrue(body.contains("name=\"content\"\r\n\r\ncrash at level 3\r\n"));
        assertTrue(body.contains("name=\"type\"\r\n\r\nfeedback\r\n"));
        assertTrue(body.contains("name=\"log\"; filename=\"1234556.log.zip\""));
        assertTrue(body.contains("game.txt")); // the zip names the data files it holds
        assertTrue(body.contains("engine.dmp"));
        // The engine must be told the upload result exactly once.
        assertEquals(1, ShadowNativeUtil.calls("onUploadDebugInfoRes").size());
    }

    @Test
    public void feedbackWithoutCallerStillStops() throws Exception {
        // No engine call waits for this result, yet runStartedService still asserts that the
        // service stops itself.
        NativeUtil.postFeedbackInfo("too hard");
        runStartedService();
        assertTrue(new String(mServer.lastPostBody(), StandardCharsets.ISO_8859_1).contains("too hard"));
    }
}
