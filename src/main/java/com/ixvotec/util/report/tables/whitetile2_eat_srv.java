/*
 * Builds and sends a device-state report row at most once per 6 hours, and samples battery and
 * debug-mode state in between. report() posts doReportSync to a background handler; doReportSync
 * fills a fresh tracker from ReporterConfigManager and local probes, sends it through NativeUtil,
 * then stamps the report time. The battery, voltage and ADB-enabled serials it sends were stored
 * by an earlier sampling run; recordBatterySerial then starts the next run, kept in the static
 * vectors and timer until deInit stops it.
 */
package com.ixvotec.util.report.tables;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.ixvotec.kinfoc.report.KInfocCommon;
import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.BaseTracker;
import com.ixvotec.util.report.ReporterConfigManager;
import com.ixvotec.util.report.UserHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class whitetile2_eat_srv extends BaseTracker {
    private static final String TAG = "whitetile2_eat_srv";

    /**
     * Minimum gap between two sent reports; doReportSync compares it with the stored last report
     * time.
     */
    private static final long REPORT_TIME_INTERVAL = TimeUnit.HOURS.toMillis(6);
    /**
     * Gap between battery samples; with 5 samples taken at 0, 12, 24, 36 and 48 minutes, one run
     * ends about 48 minutes after it starts.
     */
    private static final long SAMPLE_INTERVAL = TimeUnit.MINUTES.toMillis(12);

    private static final int BATTERY_SERIAL_SIZE = 5;

    /**
     * Shared by doReportSync and the Timer thread; Vector synchronizes each add and read, and
     * recordBatterySerial clears all three when it starts a new run.
     */
    private static Vector<Integer> percentVector = new Vector<Integer>();
    private static Vector<Integer> voltageVector = new Vector<Integer>();
    private static Vector<Integer> debugModeVector = new Vector<Integer>();
    private static Timer timer;
    private static TimerTask timerTask;

    private boolean isAnti(){
        int isAnti = Env.getMetaDataInt(GameApp.mContext, "isanti");
        return (isAnti == 1);
    }

    /**
     * Each construction rereads the meta-data flag, so every report run reapplies it to the config
     * manager.
     */
    public whitetile2_eat_srv() {
        super("whitetile2_nti_eat_srv");
        if (isAnti()) {
            ReporterConfigManager.getInstanse().setGameIsAnti(true);
        }
    }

    /**
     * Returns true as soon as the work is queued, whether or not a report is later built or sent;
     * any Throwable from the run is swallowed.
     */
    public static boolean report() {
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    doReportSync();
                } catch (Throwable e) {
                }
            }
        });
        return true;
    }

    private static void doReportSync() {

        Context context = GameApp.mContext;

        ReporterConfigManager mgr = ReporterConfigManager.getInstanse();
        // Inside the 6-hour window nothing is read, sampled or sent, so no new sampling run starts
        // either.
        if (System.currentTimeMillis() - mgr.getLastNtiEatSrvReportTime() < REPORT_TIME_INTERVAL) {
            return;
        }

        whitetile2_eat_srv tracker = new whitetile2_eat_srv();

        String timeStamp = DateFormat.format("yyyy-MM-dd hh:mm:ss",
                new Date()).toString();

        tracker.setValue("start_time", (int)(mgr.getPermanentServiceStartTime() / 1000));
        // Runs before boot_times is read, so a reboot detected now is already in the count sent.
        tracker.updateDeviceRebootTime();
        tracker.setValue("boot_times", mgr.getDeviceRebootTimes());
        tracker.setValue("boot_time", mgr.getDeviceRebootTime());
        tracker.setValue("charge_times", mgr.getDeviceChargeTimes());
        // shutdown_times and, below, debug_time are always sent as 0.
        tracker.setValue("shutdown_times", 0);

        tracker.setValue("voltage_serial", mgr.getBatteryVotageSerial());
        tracker.setValue("percent_serial", mgr.getBatteryPercentSerial());
        tracker.setValue("debug_serial", mgr.getDebugModeSerial());
        // Called after the stored serials are read, so this row carries the previous run's samples
        // and the new run's samples go out with a later report.
        recordBatterySerial();

        tracker.setValue("cpu_name", getCpuBrand());
        tracker.setValue("resolution", KInfocCommon.getScreenSize(context));
        tracker.setValue("sensor", getSensorStats());
        tracker.setValue("debug_time", 0);

        tracker.setValue("did", UserHelper.readUserId(context));
        tracker.setValue("uptime2", timeStamp);
        tracker.setValue("uptime", (int)(System.currentTimeMillis() / 1000));

        tracker.setValue("network", NetUtil.getNetworkState(context));
        tracker.setValue("cpu_core", Runtime.getRuntime().availableProcessors());
        tracker.setValue("gpu_renderer", mgr.getGpuGlRenderer());
        tracker.setValue("gpu_vendor", mgr.getGpuGlVendor());
        tracker.setValue("gpu_version", mgr.getGpuGlVersion());
        tracker.setValue("mac", KInfocCommon.getMacAddress(context));
        tracker.setValue("bluetooth", KInfocCommon.getBluetoothMacAddress());
        tracker.setValue("imsi", KInfocCommon.getIMSI(context));
        NativeUtil.reportData(tracker.getTableName(),
                tracker.buildToReportStr(), true);
        // Stamped only after reportData returns; if any step above throws, the time stays old and
        // the next report() call tries again.
        mgr.setLastNtiEatSrvReportTime(System.currentTimeMillis());
    }

    private static void recordBatterySerial(){
        // A non-null timer means a run is still sampling, so a second call does not restart it or
        // clear its partial samples.
        if (timer == null) {
            percentVector.clear();
            voltageVector.clear();
            debugModeVector.clear();

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Context context = GameApp.mContext;
                    ReporterConfigManager mgr = ReporterConfigManager.getInstanse();
                    percentVector.add(mgr.getCurrentBatteryPercentage());
                    voltageVector.add(mgr.getCurrentBatteryVoltage());
                    // ADB_ENABLED is read with a default of 0, so a missing setting is sampled as
                    // 0.
                    debugModeVector.add(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0));
                    // Only the percent vector is checked; all three grow together, one add each
                    // per tick. After the fifth tick the arrays are saved as JSON text and the
                    // timer is stopped.
                    if (percentVector.size() >= BATTERY_SERIAL_SIZE) {
                        mgr.setBatteryPercentSerial(new JSONArray(percentVector).toString());
                        mgr.setBatteryVotageSerial(new JSONArray(voltageVector).toString());
                        mgr.setDebugModeSerial(new JSONArray(debugModeVector).toString());
                        deInit();
                    }
                }
            };
            timer.schedule(timerTask, 0, SAMPLE_INTERVAL);
        }
    }

    /**
     * Boot moment is wall-clock time minus time since boot, in whole minutes. Example: stored
     * 28000000 and computed 28000001 leaves both values alone, while computed 28000500 stores
     * 28000500 and adds 1 to the count. Changing the wall clock by more than 2 minutes shifts the
     * computed moment the same way and is counted too.
     */
    public void updateDeviceRebootTime() {
        ReporterConfigManager mgr = ReporterConfigManager.getInstanse();

        // boot moment in minutes; small drift of up to 2 minutes is not counted as a reboot
        int rbTime = (int)((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000 / 60);
        if (Math.abs(rbTime - mgr.getDeviceRebootTime()) > 2) {
            mgr.setDeviceRebootTime(rbTime);
            mgr.setDeviceRebootTimes(mgr.getDeviceRebootTimes() + 1);
        }
    }

    /**
     * Cancels and drops both the Timer and its task, so the next recordBatterySerial call starts a
     * fresh run.
     */
    public static void deInit() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Packs the sensor types present into one int. Each type from 1 to 31 sets the bit of that
     * number, so type 1 gives 2. Each sensor with a type of 32 or more takes the next free high
     * bit, from bit 31 down. Types of 0 or less are skipped, so bit 0 is never set and an empty
     * list gives 0.
     */
    public static int getSensorStats() {
        Context context = GameApp.mContext;
        int index = 31;
        int stats = 0; //not support
        SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
        for(Sensor ss : list) {
            int type = ss.getType();
            if (type <= 0) {
                continue;
            }
            if (type < 32) {
                stats |= (1 << type);
            } else {
                stats |= (1 << index);
                index--;
            }
        }
        return stats;
    }

    public static String getCpuBrand() {
        FileReader fr = null;
        BufferedReader bfr = null;
        String cpuInfo = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            bfr = new BufferedReader(fr);
            String line;
            while ((line = bfr.readLine()) != null) {
                // Stops at the first line containing either key, even if it cannot be split.
                // Example: "Hardware\t: ABC123" yields "ABC123". A line with no whitespace after
                // the colon leaves the empty string.
                if (line.contains("Hardware") || line.contains("model name")) {
                    String[] data = line.split(":\\s+", 2);
                    if (data != null && data.length == 2) {
                        cpuInfo = data[1];
                    }
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException e) {
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }
        // Empty when the file has no matching line or cannot be read, because any exception is
        // swallowed.
        return cpuInfo;
    }
}
