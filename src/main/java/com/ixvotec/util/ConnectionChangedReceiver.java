/*
 * One receiver and one last-known network code are shared across the whole process, so a repeated
 * broadcast that leaves the state unchanged reaches no listener. The receiver is registered once,
 * on the application context, and listeners sit in a static list that outlives any screen.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity changes. {@link #initNetType} records the current network state (a
 * {@link NetUtil} code) and registers the receiver; each later change of that state is passed to
 * the registered listeners.
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void NetworkChangeNotify(int nNetType);
    }

    /**
     * This list is copy-on-write, so onReceive loops over a snapshot and a listener may unregister
     * itself while it is being notified.
     */
    private static final List<NetworkListener> sListeners = new CopyOnWriteArrayList<>();
    private static ConnectionChangedReceiver sReceiver;
    private static int sNetType = NetUtil.NETWORK_NONE;

    public static synchronized void initNetType(Context context) {
        sNetType = NetUtil.getNetworkState(context);
        // Later calls only refresh the stored code.
        if (sReceiver == null) {
            sReceiver = new ConnectionChangedReceiver();
            context.getApplicationContext().registerReceiver(sReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void registerNetworkListener(NetworkListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterNetworkListener(NetworkListener listener) {
        sListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetUtil.getNetworkState(context);
        // The compare-and-store uses the same class lock as initNetType. Listeners run after the
        // lock is released, so a slow one blocks neither method.
        synchronized (ConnectionChangedReceiver.class) {
            if (type == sNetType) {
                return;
            }
            sNetType = type;
        }
        for (NetworkListener listener : sListeners) {
            listener.NetworkChangeNotify(type);
        }
    }
}
