package com.ixvotec.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.pay.ipc.PayManagerIPCInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** A request through the provider reaches its handler only where the service role runs. */
@RunWith(RobolectricTestRunner.class)
public class IpcProviderTest {

    private static void setServiceRole(boolean service) throws Exception {
        Field f = RuntimeCheck.class.getDeclaredField("sIsServerProc");
        f.setAccessible(true);
        f.setBoolean(null, service);
    }

    @Test
    public void payRequestReachesPayLogicInServiceRole() throws Exception {
        setServiceRole(true);
        try {
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
            new PayManagerIPCInvoker().pay("s", "t", "o", "k", "p", "pf", "pk");
            // The service's pay logic queued its sync on the main thread (not run here: it goes to the network).
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            setServiceRole(false);
        }
    }

    @Test
    public void requestOutsideServiceRoleIsRefused() {
        try {
            new PayManagerIPCInvoker().pay("s", "t", "o", "k", "p", "pf", "pk");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Must run in Service Process", e.getMessage());
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
