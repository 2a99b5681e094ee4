/*
 * Defines a Binder IPC contract with two calls, notify(tag, id, notification) and cancel(id), in
 * the standard AIDL layout. A client passes a bound IBinder to Stub.asInterface: in the same
 * process it gets the Stub itself and calls run directly, while across processes it gets a Proxy.
 * The Proxy writes the arguments into a Parcel and transacts, and Stub.onTransact on the service
 * side reads them back and calls the implementation, such as NotificationService.ContentBinder.
 * Proxy and onTransact must write and read fields in the same order and agree on the transaction
 * codes. Default is a no-op implementation that can be registered as a fallback.
 */
package com.alibaba.intl.android.notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程通信
 */
public interface NotifyServer extends IInterface {
    /**
     * Default implementation for NotifyServer.
     */
    public static class Default implements NotifyServer {
        /**
         * A no-op fallback; it has no Binder, so it returns null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notify(String tag, int id, Notification notification) throws RemoteException {
        }

        @Override
        public void cancel(int id) throws RemoteException {
        }
    }

    public void notify(String tag, int id, Notification notification) throws RemoteException;

    public void cancel(int id) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements NotifyServer {
        /**
         * Written as the interface token by the Proxy and checked by enforceInterface, so both
         * sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.alibaba.intl.android.notification.NotifyServer";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alibaba.intl.android.notification.NotifyServer interface,
         * generating a proxy if needed.
         */
        public static NotifyServer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder returns the implementation directly, skipping any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof NotifyServer))) {
                return ((NotifyServer) iin);
            }
            return new NotifyServer.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * May be set once per process: a second call throws while a default exists, and a null
         * impl returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(NotifyServer impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static NotifyServer getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notify: {
                    data.enforceInterface(DESCRIPTOR);
                    final String tag = data.readString();
                    final int id = data.readInt();
                    // Reads a presence flag first: 0 means null, and any other value means a
                    // Notification parcel follows.
                    final Notification notification = (0 != data.readInt()) ? Notification.CREATOR.createFromParcel(data) : null;
                    this.notify(tag, id, notification);
                    // Signals success so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    final int id = data.readInt();
                    this.cancel(id);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes are handled by Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; renumbering breaks
         * calls between builds that disagree.
         */
        static final int TRANSACTION_notify = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Remote-side proxy of NotifyServer.
         */
        public static class Proxy implements NotifyServer {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notify(final String tag, final int id, Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order (token, tag, id, flag, notification) mirrors the reads in
                    // onTransact.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeInt(id);
                    if (null != notification) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact returns false and a default implementation is registered, the
                    // call goes to that implementation and the reply is not read.
                    boolean status = mRemote.transact(TRANSACTION_notify, data, reply, 0);
                    if (!status && (NotifyServer.Stub.getDefaultImpl() != null)) {
                        NotifyServer.Stub.getDefaultImpl().notify(tag, id, notification);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including the fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    boolean status = mRemote.transact(TRANSACTION_cancel, data, reply, 0);
                    if (!status && (NotifyServer.Stub.getDefaultImpl() != null)) {
                        NotifyServer.Stub.getDefaultImpl().cancel(id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static, so one default implementation is shared by every proxy in the process.
             */
            public static NotifyServer sDefaultImpl;
        }
    }
}
