/*
 * Turns the asynchronous connection callback into a blocking call: onServiceConnected queues the
 * binder, and waitForBinder blocks until a binder is available. Each waiter allows a single wait;
 * a second call throws IllegalStateException.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceWaiter implements ServiceConnection {
    boolean taken = false;

    /**
     * Unbounded, so put in onServiceConnected never blocks the thread that delivers the callback.
     */
    private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue();

    public ServiceWaiter() {
    }

    /**
     * Blocks with no timeout until the service connects or the thread is interrupted.
     */
    public IBinder waitForBinder() throws InterruptedException {
        if (this.taken) {
            throw new IllegalStateException();
        } else {
            this.taken = true;
            return this.binders.take();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.binders.put(service);
        } catch (InterruptedException ignored) {
            ;
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Do nothing
    }
}
