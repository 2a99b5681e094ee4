/*
 * Defines a Binder IPC contract for reporting four timing events across process boundaries: a
 * start time, a completion time, and load-start and load-finish times for a URL. A service extends
 * Stub and implements the four methods. A client turns an IBinder into an IStatisticsApi through
 * Stub.asInterface, which gives back the Stub itself in the same process and a Proxy otherwise.
 * Proxy writes each call into a Parcel tagged with DESCRIPTOR and a transaction code, and
 * Stub.onTransact reads the arguments back in the same order. When a remote transaction goes
 * unhandled, Proxy falls back to a process-wide default registered once through setDefaultImpl;
 * Default is a no-op implementation that can fill that role.
 */
package com.alibaba.icbu.alisupplier.coreplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStatisticsApi extends IInterface {
    void start(long startTime) throws RemoteException;

    void completed(long completedTime) throws RemoteException;

    void onLoadUrl(long loadUrlTime, String url) throws RemoteException;

    void onLoadCompleted(long loadCompleteTime, String url) throws RemoteException;

    public static abstract class Stub extends Binder implements IStatisticsApi {
        /**
         * Interface token written first into every request and checked by enforceInterface on the
         * receiving side; both ends must use the identical string or enforceInterface throws and
         * the call fails.
         */
        private static final String DESCRIPTOR = "com.alibaba.icbu.alisupplier.coreplugin.IStatisticsApi";
        /**
         * Transaction codes select the target method, starting at 1
         * (IBinder.FIRST_CALL_TRANSACTION); Proxy and onTransact must agree on every number or
         * calls reach the wrong method.
         */
        static final int TRANSACTION_completed = 2;
        static final int TRANSACTION_onLoadCompleted = 4;
        static final int TRANSACTION_onLoadUrl = 3;
        static final int TRANSACTION_start = 1;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
         * same-process callers get the object directly and skip Parcel marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, it returns that local object; otherwise it wraps the remote binder in a new
         * Proxy.
         */
        public static IStatisticsApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IStatisticsApi)) {
                return new Proxy(obj);
            }
            return (IStatisticsApi) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code first checks the interface token, then reads the long and, where
         * present, the URL string in the order Proxy wrote them. It calls the implementation and
         * writes an empty no-exception header into the reply. INTERFACE_TRANSACTION is answered
         * with the descriptor, and any other code is passed to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_start) {
                data.enforceInterface(DESCRIPTOR);
                start(data.readLong());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_completed) {
                data.enforceInterface(DESCRIPTOR);
                completed(data.readLong());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onLoadUrl) {
                data.enforceInterface(DESCRIPTOR);
                onLoadUrl(data.readLong(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_onLoadCompleted) {
                data.enforceInterface(DESCRIPTOR);
                onLoadCompleted(data.readLong(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client side of the contract holding the remote IBinder. Each method obtains a request
         * and a reply Parcel, writes the token and arguments, and performs a synchronous transact
         * with flags 0. Both Parcels are recycled in finally, even when the call throws.
         */
        private static class Proxy implements IStatisticsApi {
            /**
             * Process-wide fallback used only when transact returns false; it is written once
             * through setDefaultImpl and read through getDefaultImpl.
             */
            public static IStatisticsApi sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void start(long startTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(startTime);
                    // A false result from transact means the remote side did not handle the code;
                    // only then, and only if a default is set, the call is redirected to the
                    // default. Otherwise readException rethrows any exception the remote side
                    // wrote into the reply.
                    if (!this.mRemote.transact(TRANSACTION_start, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().start(startTime);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void completed(long completedTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(completedTime);
                    // Same rule as in start, with the condition inverted: the reply is read when
                    // the transaction was handled or no default exists, so the fallback runs only
                    // for an unhandled call while a default is present.
                    if (this.mRemote.transact(TRANSACTION_completed, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().completed(completedTime);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoadUrl(long loadUrlTime, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(loadUrlTime);
                    _data.writeString(url);
                    if (this.mRemote.transact(TRANSACTION_onLoadUrl, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLoadUrl(loadUrlTime, url);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoadCompleted(long loadCompleteTime, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(loadCompleteTime);
                    _data.writeString(url);
                    if (this.mRemote.transact(TRANSACTION_onLoadCompleted, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLoadCompleted(loadCompleteTime, url);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts only the first non-null implementation; a null argument or any later call
         * returns false and leaves the existing default unchanged.
         */
        public static boolean setDefaultImpl(IStatisticsApi impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IStatisticsApi getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every call is ignored and asBinder returns null, so this implementation has no IPC identity
     * of its own.
     */
    public static class Default implements IStatisticsApi {
        @Override
        public void start(long startTime) throws RemoteException {
        }

        @Override
        public void completed(long completedTime) throws RemoteException {
        }

        @Override
        public void onLoadUrl(long loadUrlTime, String url) throws RemoteException {
        }

        @Override
        public void onLoadCompleted(long loadCompleteTime, String url) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
