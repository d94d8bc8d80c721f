/*
 * Drives a pay through PayManager, in either process role, against a LocalServer that serves a
 * canned reply file from a temporary folder, then checks the URL that was asked for and what the
 * sync left in shared preferences. setServiceRole flips two static RuntimeCheck flags by
 * reflection, so one JVM can act as the service process or as the UI process. ServiceSideProvider
 * switches to the service role only while an insert runs, so a UI-role call through the provider
 * is handled as on the service side. Every test relies on setUp writing the reply and starting the
 * server, and on tearDown putting the JVM back in the UI role before stopping the server.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Base64;

import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.pay.ipc.PayUILogic;
import com.ixvotec.sig.SnsSigCheck;
import com.ixvotec.standin.LocalServer;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Pay sync: PayUILogic / PayManager to PayServiceLogic, directly or over the IpcProvider, to the pay server. */
@RunWith(RobolectricTestRunner.class)
public class PaySyncTest {
    /**
     * System property the tests read as the last HTTPS URL requested;
     * payResultOutsideYybStoreReturnsAtOnce expects it to be null when no request went out.
     */
    private static final String LAST = "standin.https.last";

    /**
     * A new folder for each test, so the reply file and the server root never carry over from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private LocalServer mServer;

    /** Gives this JVM the service process role (true) or the UI one. */
    private static void setServiceRole(boolean service) {
        // Exactly one flag ends up true: sIsServerProc gets the argument and sIsUiProcess gets its
        // negation, e.g. false gives sIsServerProc=false and sIsUiProcess=true.
        try {
            for (String name : new String[] {"sIsServerProc", "sIsUiProcess"}) {
                Field f = RuntimeCheck.class.getDeclaredField(name);
                f.setAccessible(true);
                // Both are static fields, so the target object is null.
                f.setBoolean(null, service == name.equals("sIsServerProc"));
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving the role half
            // set.
            throw new IllegalStateException(e);
        }
    }

    /** The IpcProvider as it runs in the service process, reached from the UI role. */
    public static class ServiceSideProvider extends IpcProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The flags are static, so this switch affects the whole JVM for as long as the insert
            // runs.
            setServiceRole(true);
            try {
                return super.insert(uri, values);
            } finally {
                // The finally block restores the UI role even if super.insert throws, so the
                // caller's later steps see the role it set.
                setServiceRole(false);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // The path mirrors the request path /msdk/pay/pay_m that assertSynced expects.
        File reply = new File(mFolder.getRoot(), "msdk/pay/pay_m");
        reply.getParentFile().mkdirs();
        // A balance of 3 feeds the expected supply: 3 * 2 - 1 = 5 with nothing kept, or 9 with 4
        // kept.
        Files.write(reply.toPath(), "{\"res_code\":0,\"balance\":3}".getBytes("UTF-8"));
        mServer = new LocalServer(mFolder.getRoot());
        mServer.start();
        // HTTPS requests are answered by the local server, while the URL the code built is still
        // the one asserted in assertSynced.
        LocalServer.routeHttpsTo(mServer.url(""));
        // Sets the 1 already given, which is the "- 1" in both expected supply values.
        SharePreferenceHelper.setInt("key_diamond_store_last_sell_diamond_had_gave", 1);
    }

    @After
    public void tearDown() {
        // Reset before the server stops, so a test that ends in the service role cannot affect the
        // next test.
        setServiceRole(false);
        mServer.stop();
    }

    /** Runs main-looper work until the sync reports success (bounded). */
    private static void awaitSync() throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; each round runs posted main-looper work, then
        // sleeps to let the request on another thread finish.
        for (int i = 0; i < 250 && !SharePreferenceHelper.getBoolean("key_diamond_store_last_sync_succ", false); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails here if the success flag never appeared within the bound.
        assertTrue(SharePreferenceHelper.getBoolean("key_diamond_store_last_sync_succ", false));
    }

    private static void assertSynced() {
        String asked = System.getProperty(LAST);
        // Session id "s 1" shows up as "s+1", so the space is form-encoded in the query string.
        assertTrue(asked, asked.startsWith("https://pay.example/msdk/pay/pay_m?session_id=s+1&"));
        assertTrue(asked, asked.contains("&openid=o1&") && asked.contains("&sig="));
        // 0 kept + 3 from the server * 2 - 1 already given
        assertEquals(5, SharePreferenceHelper.getInt("key_diamond_store_supply_diamond_num", 0));
    }

    @Test
    public void payResultOutsideYybStoreReturnsAtOnce() {
        // The test expects the already-given count to stay at 1 and no request to go out.
        PayUILogic.getInstance().payResult(PayUILogic.PAY_SUCCESS, 2, "s", "t", "o", "k", "p", "f", "g");
        ShadowLooper.idleMainLooper();
        assertEquals(1, SharePreferenceHelper.getInt("key_diamond_store_last_sell_diamond_had_gave"));
        assertNull(System.getProperty(LAST));
    }

    @Test
    public void payInServiceRoleSyncsDirectly() throws InterruptedException {
        // In the service role PayManager reaches the service logic directly, without the provider.
        setServiceRole(true);
        PayManager.getInstance().pay("s 1", "st", "o1", "k1", "t1", "pf", "pk");
        awaitSync();
        assertSynced();
    }

    @Test
    public void payInUiRoleSyncsThroughProvider() throws InterruptedException {
        // Registers ServiceSideProvider under this authority, so a UI-role call through
        // IpcProvider lands in its insert.
        Robolectric.buildContentProvider(ServiceSideProvider.class).create("com.ixvotec.tiles2.ipc_provider");
        // Set after the provider is built, so PayManager starts in the UI role.
        setServiceRole(false);
        PayManager.getInstance().pay("s 1", "st", "o1", "k1", "t1", "pf", "pk");
        awaitSync();
        assertSynced();
    }

    @Test
    public void syncAddsServerBalanceToKeptSupplyOnce() throws InterruptedException {
        // 4 already kept before the sync adds the server's balance.
        SharePreferenceHelper.setInt("key_diamond_store_supply_diamond_num", 4);
        setServiceRole(true);
        PayManager.getInstance().pay("s 1", "st", "o1", "k1", "t1", "pf", "pk");
        awaitSync();
        // 4 kept + 3 from the server * 2 - 1 already given
        assertEquals(9, SharePreferenceHelper.getInt("key_diamond_store_supply_diamond_num", 0));
    }

    @Test
    public void syncGivesUpWhenServerKeepsFailing() throws Exception {
        // no reply file: the server answers 404 to every try
        Files.delete(new File(mFolder.getRoot(), "msdk/pay/pay_m").toPath());
        setServiceRole(true);
        PayManager.getInstance().pay("s 1", "st", "o1", "k1", "t1", "pf", "pk");
        // three tries, 10 s apart, then the failed sync is reported (action 9)
        for (int i = 0; i < 300 && !failedSyncReported(); i++) {
            // 300 rounds of 100 ms, about 30 s, leaves room for three tries 10 s apart.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(failedSyncReported());
        // The default is true, so this passes only if the key was stored as false, not merely left
        // unset.
        assertFalse(SharePreferenceHelper.getBoolean("key_diamond_store_last_sync_succ", true));
    }

    private static boolean failedSyncReported() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lcm")) {
            // The failure counts only as a Lcm log line that carries both the diamond tag and
            // action 9.
            if (item.msg.contains("whitetile2_diamond") && item.msg.contains("&action=9&")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sigIsHmacSha1OverSortedEncodedParams() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("pf", "a b*~");
        params.put("openid", "o/1");
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key "key&" is used as given, with no further change, as the HMAC-SHA1 key.
        mac.init(new SecretKeySpec("key&".getBytes("UTF-8"), "HmacSHA1"));
        // Built by hand: the method in upper case, the encoded path, then "openid=o/1&pf=a b*~"
        // (keys sorted, openid before pf) encoded once as a whole, with the space as %20, "*" as
        // %2A and "~" left as it is.
        String source = "GET&%2Fmsdk%2Fpay%2Fpay_m&openid%3Do%2F1%26pf%3Da%20b%2A~";
        // Base64 with NO_WRAP, so the expected string has no line break.
        String expected = Base64.encodeToString(mac.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);

        // The lower-case "get" must still produce the upper-case GET in the signed source.
        assertEquals(expected, SnsSigCheck.makeSig("get", "/msdk/pay/pay_m", params, "key&"));
    }
}
