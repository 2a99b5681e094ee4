/*
 * Binder interface for one callback that carries six int counts. Stub is the receiving side:
 * onTransact checks the interface token, reads the six ints in the order area, friend, system,
 * comment, consult, reserve, and calls onMsgNumChange. Proxy is the sending side and writes them
 * in the same order, so the two orders must stay in step. asInterface returns the local object
 * when the binder is in this process and wraps it in a Proxy otherwise.
 */
package com.alibaba.icbu.app.seller.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsgNumChangeListener extends IInterface {

    abstract class Stub extends Binder implements MsgNumChangeListener {
        private static final String DESCRIPTOR = "com.alibaba.icbu.app.seller.aidl.MsgNumChangeListener";

        /**
         * The only call code; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onMsgNumChange = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MsgNumChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned directly, so calls skip parceling.
            if ((iin != null) && (iin instanceof MsgNumChangeListener)) {
                return (MsgNumChangeListener) iin;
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
            case TRANSACTION_onMsgNumChange: {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates the arguments left to right, so these reads match the order in
                // which Proxy writes the ints.
                this.onMsgNumChange(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                        data.readInt());
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements MsgNumChangeListener {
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
            public void onMsgNumChange(int area, int friend, int system, int comment, int consult, int reserve)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(area);
                    _data.writeInt(friend);
                    _data.writeInt(system);
                    _data.writeInt(comment);
                    _data.writeInt(consult);
                    _data.writeInt(reserve);
                    // Flag 0 makes the call wait for the reply; readException rethrows any
                    // exception that the receiving side wrote into it.
                    mRemote.transact(Stub.TRANSACTION_onMsgNumChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so that both parcels go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onMsgNumChange(int area, int friend, int system, int comment, int consult, int reserve) throws RemoteException;
}
