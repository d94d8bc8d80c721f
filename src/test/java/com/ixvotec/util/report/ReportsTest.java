/*
 * Checks two reporting paths as they show up in the log. A table row built by whitetile2_msgcenter
 * is logged under "Lcm" as "java tableName:<name> " followed by &-joined fields. Game events from
 * NativeUtil are logged under "umeng", but only while FirebaseUtil's collection switch is on.
 */
package com.ixvotec.util.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixvotec.util.FirebaseUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.tables.whitetile2_msgcenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void tableRowReachesReportDataWithNoNetworkRemapped() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clearing the active network is what makes the row carry network=6 below.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new whitetile2_msgcenter().report("", 2);
        // The first "Lcm" line is the row that was just reported.
        String row = ShadowLog.getLogsForTag("Lcm").get(0).msg;
        assertTrue(row, row.startsWith("java tableName:whitetile2_msgcenter "));
        // The expected text fixes both the order of the fields and their values, with action=2
        // taken from the second argument of report.
        assertTrue(row, row.contains("&network=6&area=3&area_type=255&msg_id=0&msg_name=null&msg_show_type=255&action=2"));
    }

    @Test
    public void gameEventsGoToAnalyticsOnlyWhileThePlayerAllows() {
        NativeUtil.doFirebaseCustomEvent("song_end", "12");
        NativeUtil.reportVipUserState(3);
        // Each of the two calls logs exactly one line.
        assertEquals(2, ShadowLog.getLogsForTag("umeng").size());
        // An event is logged as its name followed by its parameters, with the value stored under
        // the key content.
        assertEquals("song_end {content=12}", ShadowLog.getLogsForTag("umeng").get(0).msg);

        FirebaseUtil.getInstance().setFireBaseAnalyticsCollectionEnabled(false);
        // Both calls are made while collection is off, and neither may add a line, so the count
        // stays at 2.
        NativeUtil.reportLevelChange(5);
        NativeUtil.startLevel();
        assertEquals(2, ShadowLog.getLogsForTag("umeng").size());
    }
}
