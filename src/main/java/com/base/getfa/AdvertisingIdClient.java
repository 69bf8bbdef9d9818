/*
 * Gets the advertising id in a fixed order: check that the store app is installed, resolve and
 * bind the advertising-id service, wait for its binder, then make one raw binder call that returns
 * the id string. AdvertisingConnection passes the binder from the connection callback to the
 * waiting thread. The binding is released after the call whether it succeeded or threw.
 */
package com.base.getfa;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the Play services advertising-id service by binding to it and
 * calling its binder interface directly. Blocking, so it refuses the main thread; it throws when
 * the store or the service is not installed or does not answer.
 */
public final class AdvertisingIdClient {

    /**
     * Intent action the service is found by; together with SERVICE_PACKAGE it only resolves that
     * package's service.
     */
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    /**
     * Interface token written first into the request; the service checks it against its own
     * descriptor before handling the call.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private AdvertisingIdClient() {
    }

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Connection callbacks arrive on the main thread, so waiting for the binder there would
        // block until the ten-second timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException when the store is not installed.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        Intent intent = new Intent(ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IOException("Advertising id service not installed");
        }
        AdvertisingConnection connection = new AdvertisingConnection();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Advertising id service connection failed");
        }
        try {
            return new AdInfo(transactId(connection.getBinder()));
        } finally {
            // Runs after success, timeout or a failed call, so the binding never outlives this
            // method.
            context.unbindService(connection);
        }
    }

    private static String transactId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // FIRST_CALL_TRANSACTION selects the first method of the service interface; flag 0
            // makes the call synchronous, so reply is filled on return.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception the service wrote into the reply; it has to be read before the
            // result string.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Capacity one: the first binder is kept and a later offer is dropped without blocking the
         * callback.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                queue.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws InterruptedException, IOException {
            // A null from poll means no connection arrived within ten seconds.
            IBinder binder = queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Advertising id service timed out");
            }
            return binder;
        }
    }
}
