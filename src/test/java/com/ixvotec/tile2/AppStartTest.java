/*
 * Robolectric tests of the app start in the two roles RuntimeCheck tells apart. In the UI role,
 * starting the app leaves PublicMethodUtil holding an implementation and starts ReportService with
 * no preload command. In the service role, onCreate followed by a drained main looper records a
 * plain start and then one carrying command_preload_image. setServiceRole rewrites RuntimeCheck's
 * private flags and the manifest meta-data, then runs init again, so it must come before onCreate
 * for the role to apply. The @After hook puts the UI role back for later tests, and a last test
 * checks Env's channel fallbacks when the package has no meta-data.
 */
package com.ixvotec.tile2;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Gives this one process the role the code checks, as a run of the service process would. */
    public static void setServiceRole(boolean service) throws Exception {
        // Clears all three flags, sInited included, so the init below starts from cleared flags
        // rather than from whatever role an earlier call left.
        for (String name : new String[]{"sInited", "sIsServerProc", "sIsUiProcess"}) {
            Field f = RuntimeCheck.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Setting the service process name to the package name itself makes the main process match
        // it; ":service" leaves the main process in the UI role.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("SERVICE_PROCESS_NAME", service ? app.getPackageName() : ":service");
        // init reads the updated meta-data and sets the role flags again from it.
        RuntimeCheck.init(app);
    }

    @After
    public void uiRole() throws Exception {
        // A test that switched to the service role would otherwise leak that role into every later
        // test in this class.
        setServiceRole(false);
    }

    @Test
    public void uiProcessStartSetsUpTheAppAndStartsTheReportService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        assertTrue(RuntimeCheck.IsUIProcess());
        assertFalse(RuntimeCheck.IsServiceProcess());
        assertNotNull(PublicMethodUtil.getInst().getiPublicMethod());
        // getNextStartedService returns the oldest recorded start; the first must be
        // ReportService, and it must not ask for a preload.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ReportService.class.getName(), service.getComponent().getClassName());
        assertFalse(service.hasExtra("command_preload_image"));
        // The default "CN" differs from the stored "FR", so getting "FR" back shows the stored
        // value wins over the default.
        SharePreferenceHelper.setString("key_country_selected", "FR");
        assertEquals("FR", SharePreferenceHelper.getString("key_country_selected", "CN"));
    }

    @Test
    public void serviceProcessStartRunsItsInitAndTheDeferredInit() throws Exception {
        setServiceRole(true);
        GameApp app = GameApp.getInstance();
        // Drops the starts recorded by the runner's own app start, so the two intents read below
        // come from this onCreate only.
        shadowOf(app).clearStartedServices();
        app.onCreate();
        // The second start is expected only after idling the main looper; without this only the
        // first start would be recorded.
        ShadowLooper.idleMainLooper();
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertFalse(first.hasExtra("command_preload_image"));
        assertTrue(second.getBooleanExtra("command_preload_image", false));
    }

    @Test
    public void quickLoadLeavesTheDeferredInitToTheGameScreen() throws Exception {
        // With the later-load flag set, onCreate in the UI role must set GameApp.isQuickLoad.
        SharePreferenceHelper.setBoolean("key_android_sdk_later_load", true);
        GameApp app = GameApp.getInstance();
        shadowOf(app).clearStartedServices();
        app.onCreate();
        assertTrue(GameApp.isQuickLoad);
        // In the service role the preload start follows even though no looper idle happens here.
        setServiceRole(true);
        shadowOf(app).clearStartedServices();
        app.onCreate();
        // Skips the plain start that comes first.
        shadowOf(app).getNextStartedService();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("command_preload_image", false));
        // The @After hook restores only the role, so the flag and the static field are reset here
        // by hand.
        SharePreferenceHelper.setBoolean("key_android_sdk_later_load", false);
        GameApp.isQuickLoad = false;
    }

    @Test
    public void channelsFallBackWithoutMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo;
        Bundle metaData = info.metaData;
        // The original bundle is kept and put back in the finally block.
        info.metaData = null;
        Field channel = Env.class.getDeclaredField("sChannelId");
        Field umeng = Env.class.getDeclaredField("sUmengChannel");
        channel.setAccessible(true);
        umeng.setAccessible(true);
        try {
            // Clearing Env's cached fields before and after makes the getters read the missing
            // meta-data here and keeps the fallback values from staying cached for later tests.
            channel.setInt(null, -1);
            umeng.set(null, null);
            // With no meta-data, the channel id falls back to 0 and the Umeng channel to "0".
            assertEquals(0, Env.getChannelId(app));
            assertEquals("0", Env.getUmengChannel(app));
        } finally {
            info.metaData = metaData;
            channel.setInt(null, -1);
            umeng.set(null, null);
        }
    }
}
