/*
 * Defines a Binder interface whose calls carry page-load timings and names between processes,
 * together with the Stub that receives them and the Proxy that sends them. A caller holding a
 * remote IBinder gets a Proxy from Stub.asInterface; each Proxy method writes the interface token
 * and its arguments into a Parcel and blocks in transact until the other side replies. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments back in the same order and
 * calls the abstract method that the service implements. The write order in each Proxy method and
 * the read order in the matching switch case must stay identical, and both sides must share
 * DESCRIPTOR and the transaction codes.
 */
package com.alibaba.icbu.alisupplier.coreplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a page running in another process reports its load timeline
 * (start, page start, URL loads, API calls, JS calls) to SimpleCallbackService.
 */
public interface ISimpleServiceCallback extends IInterface {

    /**
     * Each call made through a Proxy is sent with flags 0, so the caller waits for the receiving
     * method to return, and a RemoteException reaches the caller when the binder's process has
     * died.
     */
    void start(long startTime) throws RemoteException;

    void onPageStart(long timestampTrough, String url) throws RemoteException;

    void completed(long timestampPeak) throws RemoteException;

    void onLoadUrl(long timestampTrough, String url) throws RemoteException;

    void onLoadCompleted(long timestampTrough, String url, boolean isCached) throws RemoteException;

    void onFinished() throws RemoteException;

    void onReceiveTimeline(String timeline) throws RemoteException;

    void onCallAPI(long timestampTrough, long timestampPeak, String apiName) throws RemoteException;

    void onJSPromote(long timestamp, String methodSignature) throws RemoteException;

    /**
     * The service side: unpacks each call from its parcel and runs it.
     */
    abstract class Stub extends Binder implements ISimpleServiceCallback {
        /**
         * Proxy.begin writes this token first, and onTransact's enforceInterface checks it; it is
         * also the key for queryLocalInterface and the answer to INTERFACE_TRANSACTION, so both
         * processes must use the same text.
         */
        private static final String DESCRIPTOR = "com.alibaba.icbu.alisupplier.coreplugin.ISimpleServiceCallback";

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, and
         * onTransact's range check treats start as the lowest and onJSPromote as the highest. A
         * new method needs the next free code, and the range check and the default case must be
         * updated to match.
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPageStart = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_completed = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onLoadUrl = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onLoadCompleted = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onReceiveTimeline = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onCallAPI = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onJSPromote = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface hand back the
            // object itself to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that sends each call
         * across.
         */
        public static ISimpleServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the stub itself is returned, so calls become direct Java calls
            // with no parcel and no transaction code involved.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISimpleServiceCallback) {
                return (ISimpleServiceCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered before enforceInterface, because the asking side
            // sends no token with it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this service's range, such as the system's ping or dump, are left to
            // Binder's own handling.
            if (code < TRANSACTION_start || code > TRANSACTION_onJSPromote) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token that Proxy.begin wrote and throws a SecurityException when it names
            // another interface, so the argument reads below start right after the token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_start:
                    start(data.readLong());
                    break;
                case TRANSACTION_onPageStart: {
                    // The long is read before the string because Proxy.onPageStart writes them in
                    // that order; swapping the reads would misread both values.
                    long time = data.readLong();
                    onPageStart(time, data.readString());
                    break;
                }
                case TRANSACTION_completed:
                    completed(data.readLong());
                    break;
                case TRANSACTION_onLoadUrl: {
                    long time = data.readLong();
                    onLoadUrl(time, data.readString());
                    break;
                }
                case TRANSACTION_onLoadCompleted: {
                    long time = data.readLong();
                    String url = data.readString();
                    // The boolean travels as an int; Proxy writes 1 or 0, and any value other than
                    // 0 counts as true.
                    onLoadCompleted(time, url, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onFinished:
                    onFinished();
                    break;
                case TRANSACTION_onReceiveTimeline:
                    onReceiveTimeline(data.readString());
                    break;
                case TRANSACTION_onCallAPI: {
                    long trough = data.readLong();
                    long peak = data.readLong();
                    onCallAPI(trough, peak, data.readString());
                    break;
                }
                // After the range check, onJSPromote's code is the only one left here, so it is
                // handled as the default.
                default: {
                    long time = data.readLong();
                    onJSPromote(time, data.readString());
                    break;
                }
            }
            // The reply parcel can be null when the caller asked for no reply; otherwise the "no
            // exception" marker written here is what Proxy.send's readException expects to find.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        /**
         * Used for a binder from another process; it keeps only the remote IBinder and sends each
         * call as a transaction.
         */
        private static class Proxy implements ISimpleServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Takes a parcel from the pool and writes the interface token ahead of any argument;
             * send recycles the parcel afterwards.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the call with flags 0, so it blocks until the remote onTransact finishes;
             * readException rethrows an exception that the remote side wrote into the reply. Both
             * parcels are recycled in finally, even when transact throws, so a caller must not
             * touch data after this returns.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start(long startTime) throws RemoteException {
                Parcel data = begin();
                data.writeLong(startTime);
                send(TRANSACTION_start, data);
            }

            @Override
            public void onPageStart(long timestampTrough, String url) throws RemoteException {
                Parcel data = begin();
                data.writeLong(timestampTrough);
                data.writeString(url);
                send(TRANSACTION_onPageStart, data);
            }

            @Override
            public void completed(long timestampPeak) throws RemoteException {
                Parcel data = begin();
                data.writeLong(timestampPeak);
                send(TRANSACTION_completed, data);
            }

            @Override
            public void onLoadUrl(long timestampTrough, String url) throws RemoteException {
                Parcel data = begin();
                data.writeLong(timestampTrough);
                data.writeString(url);
                send(TRANSACTION_onLoadUrl, data);
            }

            @Override
            public void onLoadCompleted(long timestampTrough, String url, boolean isCached) throws RemoteException {
                Parcel data = begin();
                data.writeLong(timestampTrough);
                data.writeString(url);
                // Written as 1 or 0 because onTransact reads this argument with readInt.
                data.writeInt(isCached ? 1 : 0);
                send(TRANSACTION_onLoadCompleted, data);
            }

            @Override
            public void onFinished() throws RemoteException {
                // Carries only the interface token, since onFinished takes no arguments.
                send(TRANSACTION_onFinished, begin());
            }

            @Override
            public void onReceiveTimeline(String timeline) throws RemoteException {
                Parcel data = begin();
                data.writeString(timeline);
                send(TRANSACTION_onReceiveTimeline, data);
            }

            @Override
            public void onCallAPI(long timestampTrough, long timestampPeak, String apiName) throws RemoteException {
                Parcel data = begin();
                data.writeLong(timestampTrough);
                data.writeLong(timestampPeak);
                data.writeString(apiName);
                send(TRANSACTION_onCallAPI, data);
            }

            @Override
            public void onJSPromote(long timestamp, String methodSignature) throws RemoteException {
                Parcel data = begin();
                data.writeLong(timestamp);
                data.writeString(methodSignature);
                send(TRANSACTION_onJSPromote, data);
            }
        }
    }
}
