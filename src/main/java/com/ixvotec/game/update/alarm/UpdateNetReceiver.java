/*
 * Turns connectivity broadcasts into listener calls: Wi-Fi up, Wi-Fi lost, another network
 * connected, or connecting, with a 30-second timeout when connecting does not settle. The receiver
 * registers itself in its constructor, and mWifi carries the last Wi-Fi state from one broadcast
 * to the next, so a loss is reported only on a change. The timeout runs on the main looper and is
 * cancelled by every later broadcast.
 */
package com.ixvotec.game.update.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Network changes for the update service. It registers itself on the given context; the owner
 * unregisters it.
 */
public class UpdateNetReceiver extends BroadcastReceiver {
    private static final long CONNECTING_TIMEOUT = 30000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnNetStatListener mListener;
    private boolean mWifi;

    public interface OnNetStatListener {
        void onWifiEnabled();

        void onWifiDisabled();

        void onNetConnected();

        void onNetConnecting();

        void onConnectingTimeOut();
    }

    public UpdateNetReceiver(Context context) {
        mContext = context;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setOnNetStatListener(OnNetStatListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean wasWifi = mWifi;
        // mWifi is updated before the early return, so the sticky broadcast at registration seeds
        // the starting state even with no listener set.
        mWifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        // the state at registration only sets the starting point
        if (isInitialStickyBroadcast() || mListener == null) {
            return;
        }
        // Any new change cancels a pending timeout, so onConnectingTimeOut fires only when 30 s
        // pass with no further broadcast.
        mHandler.removeCallbacks(mTimeout);
        // Wi-Fi counts as connected here, so only onWifiEnabled is called, not onNetConnected.
        if (mWifi) {
            mListener.onWifiEnabled();
            return;
        }
        // One broadcast can give two calls: Wi-Fi drops while mobile is up, so onWifiDisabled then
        // onNetConnected.
        if (wasWifi) {
            mListener.onWifiDisabled();
        }
        // With no active network, or one neither connected nor connecting, nothing further is
        // called.
        if (info != null && info.isConnected()) {
            mListener.onNetConnected();
        } else if (info != null && info.isConnectedOrConnecting()) {
            mListener.onNetConnecting();
            mHandler.postDelayed(mTimeout, CONNECTING_TIMEOUT);
        }
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Checked again because the listener may have been cleared while the timeout was
            // pending.
            if (mListener != null) {
                mListener.onConnectingTimeOut();
            }
        }
    };
}
