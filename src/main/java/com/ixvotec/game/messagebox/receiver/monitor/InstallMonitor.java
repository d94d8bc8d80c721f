/*
 * A single shared receiver passes package-added broadcasts on to the listeners registered with it.
 * The first register made while the SDK has a context registers the receiver on that context, and
 * unregistering the last listener removes it from that same context. onReceive copies the listener
 * list under the lock and calls each listener outside it, with code 0 and the package name.
 */
package com.ixvotec.game.messagebox.receiver.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixvotec.game.messagebox.MessageSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when an app is installed. It listens to the system only while it has
 * listeners.
 */
public class InstallMonitor extends BroadcastReceiver {
    private static final InstallMonitor sInstance = new InstallMonitor();

    private final List<InstallListener> mListeners = new ArrayList<>();
    private Context mRegisteredOn;

    public static InstallMonitor getInstance() {
        return sInstance;
    }

    public synchronized void register(InstallListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        Context context = MessageSdk.getInstance().getContext();
        // If the SDK has no context yet, the listener is kept, but no broadcast arrives until a
        // later register finds one.
        if (mRegisteredOn == null && context != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
            mRegisteredOn = context;
        }
    }

    public synchronized void unregister(InstallListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mRegisteredOn != null) {
            mRegisteredOn.unregisterReceiver(this);
            mRegisteredOn = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // The specific part of a package-scheme URI is the package name, e.g. package:a.b gives
        // a.b.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        List<InstallListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (InstallListener listener : listeners) {
            listener.onInstall(0, pkg);
        }
    }
}
