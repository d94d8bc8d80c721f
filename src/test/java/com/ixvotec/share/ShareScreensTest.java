/*
 * Opens the share screens the engine launches and checks what they send out and what they tell the
 * engine. next() takes the intent the launching screen started, checks that it names the expected
 * class, and builds that screen from it, so its extras arrive as in a real launch. running() lists
 * the animators registered with the main thread's AnimationHandler; it shows what a screen starts
 * and stops. The song-mix tests point share.server.url at a LocalServer or at an unused port
 * through a system property, and clear it in finally.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixvotec.standin.LocalServer;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.SongMixShareActivity;
import com.ixvotec.tile2.ui.SpringShareActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Consumes the next started intent from the launching screen; it throws if that screen
        // started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void redPacketScreenSharesAndTellsTheEngine() {
        ActivityController<AppActivity> gameScreen = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = gameScreen.get();
        // Launched with from=1, the value that redPacketScreenClosesWithoutTheGameScreen also
        // passes.
        NativeUtil.launchSpringShareActivity(1);
        ActivityController<SpringShareActivity> controller = next(game, SpringShareActivity.class);
        SpringShareActivity screen = controller.get();
        String line = ((TextView) screen.findViewById(R.id.txt_bless_sentences)).getText().toString();
        // The line shown is picked from bless_sentences_array, so the test checks membership
        // instead of an exact text.
        assertTrue(Arrays.asList(screen.getResources().getStringArray(R.array.bless_sentences_array)).contains(line));

        // no WeChat here: the share goes to the system share sheet (type 5), then the user comes back
        screen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries scene=10 in its link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("scene=10"));
        // Coming back from the share sheet counts as done: notifySendRedPacketSuccess(false) and
        // shareCallback [1, 5].
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false), ShadowNativeUtil.calls("notifySendRedPacketSuccess").get(0));
        assertEquals(Arrays.asList(1, 5), ShadowNativeUtil.calls("shareCallback").get(0));

        screen.findViewById(R.id.img_btn_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Closing the screen tells the engine once.
        assertEquals(1, ShadowNativeUtil.calls("onShareH5ViewClosed").size());
        gameScreen.pause().stop().destroy();
    }

    @Test
    public void redPacketScreenClosesWithoutTheGameScreen() {
        // The game screen is destroyed first, so the red packet screen has no game screen to
        // return to.
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        SpringShareActivity screen = Robolectric.buildActivity(SpringShareActivity.class,
                new Intent().putExtra("from", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        // The screen finishes on its own and still tells the engine that it closed.
        assertTrue(screen.isFinishing());
        assertTrue(!ShadowNativeUtil.calls("onShareH5ViewClosed").isEmpty());
    }

    /** The animators the main thread runs; frames are not played, so only start, cancel and end count. */
    private static List<Animator> running() throws Exception {
        Class<?> handlerClass = Class.forName("android.animation.AnimationHandler");
        // AnimationHandler keeps its callbacks in a private list; Animator entries in it are the
        // running animators.
        Field callbacks = handlerClass.getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        List<Animator> running = new ArrayList<>();
        for (Object callback : (List<?>) callbacks.get(handlerClass.getMethod("getInstance").invoke(null))) {
            if (callback instanceof Animator) {
                running.add((Animator) callback);
            }
        }
        return running;
    }

    @Test
    public void redPacketScreenStopsItsAnimationsWhenClosed() throws Exception {
        ActivityController<AppActivity> gameScreen = Robolectric.buildActivity(AppActivity.class).setup();
        Intent intent = new Intent().putExtra("from", 2);

        // first visit: the tip's splash plays on gallery and camera in turn; the user taps the CD and leaves
        SharePreferenceHelper.setBoolean("key_is_first_shared", true);
        ActivityController<SpringShareActivity> first = Robolectric.buildActivity(SpringShareActivity.class, intent).setup();
        // the tip's message, due 1.5 s after resume, handled at once: frames would play the animators
        Field handler = SpringShareActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(first.get())).handleMessage(Message.obtain(null, 1));
        // One splash animator runs at a time.
        assertEquals(1, running().size());
        first.get().findViewById(R.id.img_CD).performClick();
        first.pause().stop().destroy();
        // Ending the splash still registered after the screen closed must leave nothing running,
        // so its end starts no further step.
        running().get(0).end();
        assertEquals(0, running().size());

        // a later visit: the CD turns, one turn whatever the resumes, and stops with the screen
        SharePreferenceHelper.setBoolean("key_is_first_shared", false);
        ActivityController<SpringShareActivity> later = Robolectric.buildActivity(SpringShareActivity.class, intent).setup();
        // Repeated resumes must not start a second turn.
        later.pause().resume().pause().resume();
        assertEquals(1, running().size());
        later.pause().stop().destroy();
        // Destroying the screen removes the turning animator.
        assertEquals(0, running().size());
        gameScreen.pause().stop().destroy();
    }

    @Test
    public void songMixScreenSharesThePageTheServerNamed() throws Exception {
        File root = Files.createTempDirectory("share").toFile();
        new File(root, "h5share").mkdirs();
        // The server answers h5share/url with this page URL, followed by a newline.
        Files.write(new File(root, "h5share/url").toPath(), "http://share.example/p/42\n".getBytes());
        File track = new File(root, "track.json");
        Files.write(track.toPath(), "[{\"time\":0,\"sound\":\"/n/c4.ogg\"}]".getBytes());
        LocalServer server = new LocalServer(root);
        server.start();
        // The trailing slash is stripped, so the code's own path joins on without a doubled slash.
        System.setProperty("share.server.url", server.url("").replaceAll("/$", ""));
        try {
            ActivityController<AppActivity> gameScreen = Robolectric.buildActivity(AppActivity.class).setup();
            AppActivity game = gameScreen.get();
            NativeUtil.launchSongMixShareActivity(track.getPath(), "Song A");
            SongMixShareActivity screen = next(game, SongMixShareActivity.class).get();
            // The track file's contents are loaded into ShareCommons.sTrackJson when the screen
            // opens.
            assertEquals(new String(Files.readAllBytes(track.toPath())), ShareCommons.sTrackJson);
            assertEquals("Song A", ((TextView) screen.findViewById(R.id.song_name)).getText().toString());

            screen.findViewById(R.id.btn_share).performClick();
            Intent chooser = null;
            // The share waits on a server request off the main thread, so the loop polls for the
            // chooser for up to 100 rounds of 20 ms.
            for (int i = 0; i < 100 && chooser == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                chooser = shadowOf(screen).getNextStartedActivity();
            }
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The server's trailing newline is dropped, so the text ends with the bare URL.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/p/42"));
            // The song name becomes the share subject.
            assertEquals("Song A", send.getStringExtra(Intent.EXTRA_SUBJECT));
            gameScreen.pause().stop().destroy();
        } finally {
            System.clearProperty("share.server.url");
            server.stop();
        }
    }

    @Test
    public void songMixShareGoesOnWithoutTheServer() throws Exception {
        // Port 1 is unused, so the request fails fast.
        System.setProperty("share.server.url", "http://127.0.0.1:1");
        try {
            SongMixShareActivity screen = Robolectric.buildActivity(SongMixShareActivity.class).setup().get();
            screen.findViewById(R.id.btn_share).performClick();
            Intent chooser = null;
            for (int i = 0; i < 100 && chooser == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                chooser = shadowOf(screen).getNextStartedActivity();
            }
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Without the server's page URL, the share text still carries the current share UUID.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ShareCommons.getCurrentShareUUID()));
        } finally {
            System.clearProperty("share.server.url");
        }
    }
}
