/*
 * Binder interface through which a client registers and removes MsgNumChangeListener callbacks,
 * and sets a notification icon resource id and a package name. Proxy writes the interface token,
 * one argument and the method's transaction code, then waits for the reply. Stub.onTransact checks
 * the token, reads the argument and calls the matching abstract method, so codes and argument
 * types must agree on both sides. Listeners travel as binders and are turned back into listeners
 * with MsgNumChangeListener.Stub.asInterface, so a listener from another process arrives as a
 * Proxy.
 */
package com.alibaba.icbu.app.seller.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsgService extends IInterface {

    abstract class Stub extends Binder implements MsgService {
        private static final String DESCRIPTOR = "com.alibaba.icbu.app.seller.aidl.MsgService";

        /**
         * Codes run in sequence from FIRST_CALL_TRANSACTION; inserting or reordering one shifts
         * the numbers that both sides rely on.
         */
        static final int TRANSACTION_addMsgNumListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeMsgNumListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setNotifyIcon = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setPackageName = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MsgService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MsgService) {
                return (MsgService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addMsgNumListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener, because asInterface returns null for
                    // null. For a listener in another process each call builds a new Proxy, whose
                    // asBinder() returns the received binder.
                    this.addMsgNumListener(MsgNumChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMsgNumListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Built the same way as in add, so a remote listener arrives here as a
                    // different Proxy object from the one passed to addMsgNumListener.
                    this.removeMsgNumListener(MsgNumChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotifyIcon: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setNotifyIcon(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPackageName(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above, including unknown ones, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements MsgService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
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
            public void addMsgNumListener(MsgNumChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the receiving side turns
                    // back into a null listener.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_addMsgNumListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMsgNumListener(MsgNumChangeListener obj) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((obj != null) ? obj.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_removeMsgNumListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotifyIcon(int resId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the raw int is sent; its meaning as a resource id depends on the side
                    // that receives it.
                    _data.writeInt(resId);
                    mRemote.transact(Stub.TRANSACTION_setNotifyIcon, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPackageName(String pgkName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString also accepts null, and readString on the other side returns it
                    // as null.
                    _data.writeString(pgkName);
                    mRemote.transact(Stub.TRANSACTION_setPackageName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void addMsgNumListener(MsgNumChangeListener listener) throws RemoteException;

    void removeMsgNumListener(MsgNumChangeListener obj) throws RemoteException;

    void setNotifyIcon(int resId) throws RemoteException;

    void setPackageName(String pgkName) throws RemoteException;
}
