/*
 * Fetches the advertising ID and limit-ad-tracking flag on a background thread by binding to a
 * service in the com.google.android.gms package and calling it through hand-built Binder
 * transactions. bindService returns a ServiceWaiter. The thread blocks in its waitForBinder until
 * the IBinder arrives, then passes it to asInterface, which wraps it in AdvertisingIdProxy so
 * getId and isLimitAdTrackingEnabled marshal Parcels directly. The singleton's fields change only
 * when a non-empty ID comes back, and the binding is released after each attempt whether it
 * succeeded or not.
 */
package com.cmcm.dmc.sdk.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcm.dmc.sdk.common.AccessChecker;
import com.cmcm.dmc.sdk.a.Logger2;

public class AdvertisingIdHelper {

    /**
     * Empty until a fetch or setGAId stores a value; fetchGAId treats an empty value as the signal
     * to fetch, so once it is non-empty no further fetch starts.
     */
    private String gaId = "";

    /**
     * Set together with gaId under the instance lock, and only when a non-empty ID was received.
     */
    private boolean adLimitTracking = false;

    private static AdvertisingIdHelper instance;

    private AdvertisingIdHelper() {

    }

    public static AdvertisingIdHelper getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdHelper();

        }
        return instance;
    }

    /**
     * Uses the in-process object from queryLocalInterface when it already implements
     * AdvertisingIdService; otherwise wraps the remote binder in AdvertisingIdProxy so each call
     * goes through transact. A null binder gives null.
     */
    public static IInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            return (IInterface) (iin != null && iin instanceof AdvertisingIdService ? (AdvertisingIdService) iin : new AdvertisingIdHelper.AdvertisingIdProxy(obj));
        }
    }

    /**
     * Returns null without binding when com.android.vending is not installed, when bindService
     * reports false, or when it throws SecurityException. A non-null result is a live binding that
     * the caller must unbind.
     */
    static ServiceWaiter bindService(Context context) {

        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        ServiceWaiter serviceWaiter = new ServiceWaiter();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        try {
            // The service is started if it is not running.
            boolean bound = context.bindService(intent, serviceWaiter, Context.BIND_AUTO_CREATE);
            return bound ? serviceWaiter : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Each call made while gaId is empty starts its own thread. The thread blocks in waitForBinder
     * until onServiceConnected delivers the binder, so this work must stay off the thread that
     * delivers service callbacks.
     */
    public void fetchGAId(final Context context) {
        if (TextUtils.isEmpty(gaId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AccessChecker.isAllowed(context)) {
                        ServiceWaiter waiter = AdvertisingIdHelper.bindService(context);
                        if (waiter != null) {
                            String id = null;
                            boolean limitTracking = false;
                            try {
                                // Any failure here, including a failed cast or a RemoteException,
                                // is only logged and leaves id null, so the stored values stay as
                                // they were.
                                AdvertisingIdService service = (AdvertisingIdService) AdvertisingIdHelper.asInterface(waiter.waitForBinder());
                                id = service.getId();
                                limitTracking = service.isLimitAdTrackingEnabled(false);
                            } catch (Exception e) {
                                Logger2.debug("AdvertisingIdHelper", e.getMessage() + "");
                            }

                            // A null or empty ID leaves both fields untouched, so the previous
                            // limit-tracking value is also kept.
                            if (!TextUtils.isEmpty(id)) {
                                synchronized (AdvertisingIdHelper.this) {
                                    gaId = id;
                                    adLimitTracking = limitTracking;
                                }
                            }

                            // Runs after both success and failure; IllegalArgumentException is
                            // ignored because the system throws it for a connection that is no
                            // longer registered.
                            try {
                                context.unbindService(waiter);
                            } catch (IllegalArgumentException ignored) {
                                ;
                            }
                        }

                    }
                }
            }).start();
        }
    }

    /**
     * Read without the lock, so a caller may still see the empty value while a fetch is running.
     */
    public String getGAId() {
        return gaId;
    }

    public synchronized void setGAId(String id) {
        gaId = id;
    }

    private static class AdvertisingIdProxy implements AdvertisingIdService {
        private IBinder remote;

        AdvertisingIdProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Writes the hint as 1 or 0 under transaction code 2 and reads a non-zero reply int as
         * true. A SecurityException gives false, while a RemoteException propagates to the caller;
         * both Parcels are recycled in every case.
         */
        @Override
        public boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(defaultHint ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                result = 0 != reply.readInt();
            } catch (SecurityException e) {
                result = false;
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        /**
         * Sends only the interface token under transaction code 1; readException rethrows an error
         * written by the service before the ID string is read.
         */
        @Override
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return id;
        }
    }
}
