/*
 * Uploads report records one at a time and keeps later records in an in-memory queue while an
 * upload is running. init must be called first; it creates the queue, the flag and a HandlerThread
 * whose Handler ReportUploader uses to deliver results. Each record is written to a temp file and
 * uploaded. On the result callback, a success advances the stored sequence counter and a failure
 * hands the record to ReportStore; the callback then sends the next queued record. When there is
 * no network, the record and the whole queue go straight to ReportStore.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.dmc.sdk.a.DeviceUtils;
import com.cmcm.dmc.sdk.a.Logger2;
import com.cmcm.dmc.sdk.a.PrefsHelper;
import com.cmcm.dmc.sdk.a.SdkSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealtimeReporter {

    private Context mContext;
    private boolean initialized = false;

    /**
     * Records waiting behind the current upload; this list is also the lock under which sending is
     * tested and cleared.
     */
    private List<ReportRecord> pending;

    private ReportUploader sender;

    private static RealtimeReporter instance;

    private RealtimeReporter() {

    }

    public static RealtimeReporter getInstance() {

        if (instance == null) {
            synchronized (RealtimeReporter.class) {
                if (instance == null) {
                    instance = new RealtimeReporter();
                }
            }
        }

        return instance;
    }

    private Handler mHandler;

    /**
     * True from the start of a send until a result callback finds the queue empty.
     */
    private AtomicBoolean sending;

    private void startHandlerThread() {
        HandlerThread report_thread = new HandlerThread("RealtimeReporter_thread");
        report_thread.start();
        mHandler = new Handler(report_thread.getLooper());
    }

    private File cacheDir;

    /**
     * Every send passes 50, so all sends share one file name; the sending flag keeps sends from
     * overlapping on it.
     */
    private File getTempFile(int count) {
        return new File(cacheDir, "RealtimeReporter_" + count + ".tmp");
    }

    /**
     * Runs on report's calling thread for a first record and on the handler thread for queued
     * records, because onSendResult is delivered there.
     */
    private void sendReport(ReportRecord reportRecord) {
        Logger2.debug("RealtimeReporter", "#begin report#");
        File report = getTempFile(50);
        sender.writeReport(reportRecord, report);
        ReportSendTask task = new ReportSendTask();
        task.send(report, reportRecord);
    }

    private class ReportSendTask implements ReportStore.ReportCallback {

        private ReportRecord report;
        private File tempFile;

        /**
         * Removes the temp file so that the next send can write a fresh file under the same name.
         */
        private void clear() {
            if (tempFile != null) {
                if (!tempFile.delete()) {
                    Logger2.debug("RealtimeReporter", "failed to delete the temp file");
                }
                tempFile = null;
            }
        }

        /**
         * When called from report the flag is already true; setting it here also covers sends
         * chained from onSendResult.
         */
        public void send(File tempFile, ReportRecord data) {
            this.report = data;
            this.tempFile = tempFile;
            sending.set(true);
            String url = SdkSettings.getInstance().getServerUrl();
            sender.upload(url, tempFile, this);
        }

        /**
         * Runs on the handler thread. On success, report_sequence is incremented, and writeReport
         * reads it plus one as the next file's SequenceID. On failure, the record is stored. The
         * next queued record is then sent while the queue lock is held, or the flag is cleared if
         * the queue is empty.
         */
        @Override
        public void onSendResult(boolean success) {
            clear();

            if (success) {
                PrefsHelper.getInstance().edit().putInt("report_sequence", PrefsHelper.getInstance().getInt("report_sequence") + 1).apply();
                Logger2.debug("RealtimeReporter", "#report success#\n " + report.toString());
            } else {
                Logger2.debug("RealtimeReporter", "report error, insert into database\n " + report.toString());
                saveFailedReport(report);
            }

            synchronized (pending) {
                if (pending.size() > 0) {
                    ReportRecord record = pending.remove(0);
                    sendReport(record);
                } else {
                    sending.set(false);
                    Logger2.debug("RealtimeReporter", "report end\n ");
                }
            }
        }
    }

    private void saveFailedReport(ReportRecord reportRecord) {
        ReportStore.getInstance().insert(reportRecord);
    }

    /**
     * Moves every queued record into ReportStore so that nothing stays only in memory while the
     * network is down.
     */
    private void flushPending () {
        synchronized (pending) {
            if (pending.size() > 0) {
                for (Iterator<ReportRecord> iterator = pending.iterator(); iterator.hasNext();) {
                    ReportRecord pendingRecord = iterator.next();
                    saveFailedReport(pendingRecord);
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Calls after the first are ignored, so the first context and cache directory stay in use.
     */
    public void init(Context context, File cacheDir) {

        if (initialized) {
            return;
        }

        this.mContext = context;
        this.sending = new AtomicBoolean(false);
        this.pending = new ArrayList<>();
        this.cacheDir = cacheDir;
        startHandlerThread();
        sender = new ReportUploader(mContext, mHandler);
        initialized = true;
    }

    /**
     * A record passed before init, or a null record, is only logged and dropped.
     */
    public void report(ReportRecord reportRecord) {
        if (!initialized) {
            Logger2.debug("RealtimeReporter", "realtimeReporter is not init");
            return;
        }

        if (reportRecord == null) {
            Logger2.debug("RealtimeReporter", "report data is null");
            return;
        }

        // Stores this record and drains the queue; an upload already running still finishes and
        // calls back.
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            Logger2.debug("RealtimeReporter", "net work is unavailable");
            saveFailedReport(reportRecord);
            flushPending();
            return;
        }

        // While a send is in progress, the record waits in pending. Otherwise it is written on the
        // caller's thread and uploaded on a new thread. The flag is tested and set under the queue's
        // lock, the one the last callback clears it under, so only one caller starts a send and a
        // queued record is always picked up by the running one.
        boolean busy;
        synchronized (pending) {
            busy = sending.getAndSet(true);
            if (busy) {
                pending.add(reportRecord);
            }
        }
        if (!busy) {
            sendReport(reportRecord);
        }
    }

    /**
     * set Receivers info
     *
     * @param list receivers
     */
    public void setReceivers (List list) {
        if (!initialized) {
            Logger2.debug("RealtimeReporter", "realtimeReporter is not init");
            return;
        }
        // The uploader adds this list to the extras object of every report file built after this
        // call.
        sender.setReceivers(list);
    }
}
