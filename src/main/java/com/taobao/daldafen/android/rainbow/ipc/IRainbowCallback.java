/*
 * Carries four connection callbacks (a failed connect, a broken connection, an opened connection
 * and an incoming packet) across a Binder boundary. The receiving side extends Stub and implements
 * the four methods. The sending side gets an IRainbowCallback from Stub.asInterface, which yields
 * either the local Stub itself or a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel and transacts with a fixed code. Stub.onTransact switches on that code,
 * checks the token, reads the arguments back in the same order and calls the implementation, so
 * codes, token and argument order must stay in step between both sides.
 */
package com.taobao.daldafen.android.rainbow.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRainbowCallback extends IInterface {
    void connectFailed(String errorCode, String errMsg, String deviceId) throws RemoteException;

    void connectionBroken(String reason, String errorCode, String errorMsg) throws RemoteException;

    void connectionOpened(String deviceId) throws RemoteException;

    void receivePacket(byte[] packet) throws RemoteException;

    public static abstract class Stub extends Binder implements IRainbowCallback {
        /**
         * The descriptor is both the token written at the front of every request and the key the
         * Stub registers itself under; a Proxy and a Stub holding different values here fail
         * enforceInterface on every call.
         */
        private static final String DESCRIPTOR = "com.taobao.daldafen.android.rainbow.ipc.IRainbowCallback";
        /**
         * Proxy and onTransact both use these codes; changing one number on only one side routes a
         * call to the wrong method or on to super.onTransact.
         */
        static final int TRANSACTION_connectFailed = 4;
        static final int TRANSACTION_connectionBroken = 2;
        static final int TRANSACTION_connectionOpened = 3;
        static final int TRANSACTION_receivePacket = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is local and implements
         * this interface, and otherwise a new Proxy wrapping it, so in-process calls skip
         * parceling entirely.
         */
        public static IRainbowCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRainbowCallback)) {
                return new Proxy(obj);
            }
            return (IRainbowCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_receivePacket /*1*/:
                    // enforceInterface rejects the parcel unless its leading token equals
                    // DESCRIPTOR, so the implementation only runs after that check passes.
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray yields null when the sender wrote a null array, so
                    // receivePacket implementations can be handed null.
                    receivePacket(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectionBroken /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the three readString calls left to right, matching the
                    // reason, errorCode, errorMsg order Proxy writes; reordering parameters on one
                    // side only swaps the values without any error.
                    connectionBroken(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectionOpened /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    connectionOpened(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectFailed /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Same pattern as connectionBroken, read in the order errorCode, errMsg,
                    // deviceId.
                    connectFailed(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // This answers a descriptor query without an interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed above go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRainbowCallback {
            /**
             * The remote binder that every proxied call is sent through, set once at construction.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void receivePacket(byte[] packet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeByteArray(packet);
                    // Flags 0 makes the call synchronous: the calling thread blocks until the Stub
                    // returns, and readException then rethrows any exception the Stub wrote into
                    // the reply.
                    this.mRemote.transact(Stub.TRANSACTION_receivePacket, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void connectionBroken(String reason, String errorCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(reason);
                    _data.writeString(errorCode);
                    _data.writeString(errorMsg);
                    this.mRemote.transact(Stub.TRANSACTION_connectionBroken, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void connectionOpened(String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_connectionOpened, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void connectFailed(String errorCode, String errMsg, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(errorCode);
                    _data.writeString(errMsg);
                    _data.writeString(deviceId);
                    this.mRemote.transact(Stub.TRANSACTION_connectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
