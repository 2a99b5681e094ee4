/*
 * Binder IPC interface, in the shape Android AIDL interfaces use, through which one process asks
 * another to run a RemoteApi and return a RemoteResponse. Stub is the receiving side: onTransact
 * reads the request from a Parcel and calls execute on the local implementation. Proxy is the
 * calling side: it writes the RemoteApi into a Parcel, sends transaction 1 and reads the response
 * back. Both sides encode a nullable parcelable as an int flag (1 present, 0 null) followed by its
 * data, so the order of writes and reads must match exactly. asInterface returns the object itself
 * when the binder lives in the same process and wraps it in a Proxy otherwise.
 */
package com.alibaba.icbu.alisupplier.mc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;

public interface IRemoteApiExecutor extends IInterface {
    RemoteResponse execute(RemoteApi api) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteApiExecutor {
        /**
         * Interface token that the proxy writes and enforceInterface checks; both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor";
        /**
         * Transaction code for execute; it equals IBinder.FIRST_CALL_TRANSACTION, the lowest code
         * available for user calls.
         */
        static final int TRANSACTION_execute = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteApiExecutor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // In the same process queryLocalInterface returns the Stub itself, because its
                // constructor called attachInterface, so calls skip parceling entirely.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iInterface == null || !(iInterface instanceof IRemoteApiExecutor)) ? new Stub.Proxy(binder) : (IRemoteApiExecutor) iInterface;
            }
        }

        /**
         * Sets the fallback used by Proxy when transact returns false. Once one is set, any
         * further call throws, even with null; a null argument with nothing set returns false.
         */
        public static boolean setDefaultImpl(IRemoteApiExecutor sDefaultImpl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (sDefaultImpl != null) {
                Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_execute) {
                // INTERFACE_TRANSACTION answers descriptor queries; any other unknown code goes to
                // Binder's default handling.
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                RemoteApi api = null;
                // A leading 0 means the caller passed null, so execute receives null.
                if (data.readInt() != 0) {
                    api = RemoteApi.CREATOR.createFromParcel(data);
                }

                RemoteResponse response = this.execute(api);
                // The no-exception header must come before the payload, because Proxy calls
                // readException before reading the flag and the response.
                reply.writeNoException();
                if (response != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for its own
                    // writeToParcel.
                    response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                return true;
            }
        }

        public static IRemoteApiExecutor getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IRemoteApiExecutor {
            /**
             * Static, so one fallback is shared by every Proxy instance.
             */
            public static IRemoteApiExecutor sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public RemoteResponse execute(RemoteApi api) throws RemoteException {
                Parcel requestData = Parcel.obtain();
                Parcel replyData = Parcel.obtain();

                RemoteResponse response;
                try {
                    requestData.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (api != null) {
                        requestData.writeInt(1);
                        api.writeToParcel(requestData, 0);
                    } else {
                        requestData.writeInt(0);
                    }

                    // The fallback runs only when transact returns false and a default
                    // implementation is set; otherwise the reply is read as usual.
                    if (!this.mRemote.transact(TRANSACTION_execute, requestData, replyData, 0) && Stub.getDefaultImpl() != null) {
                        response = Stub.getDefaultImpl().execute(api);
                        return response;
                    }

                    replyData.readException();
                    response = null;
                    if (replyData.readInt() != 0) {
                        response = RemoteResponse.CREATOR.createFromParcel(replyData);
                    }
                } finally {
                    // Both parcels come from a pool and are recycled on every exit, including
                    // exceptions and the fallback return.
                    replyData.recycle();
                    requestData.recycle();
                }

                return response;
            }
        }
    }

    /**
     * No-op implementation with no binder that returns null for every request.
     */
    class Default implements IRemoteApiExecutor {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public RemoteResponse execute(RemoteApi api) throws RemoteException {
            return null;
        }
    }
}
