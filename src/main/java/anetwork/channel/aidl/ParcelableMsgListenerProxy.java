/*
 * Stands in for a listener in another process: each call packs its arguments after the interface
 * token into a pooled Parcel, sends it over the held binder as a blocking transaction and unpacks
 * the reply in the order the remote side writes it.
 */
package anetwork.channel.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a ParcelableMsgListener in another process through its binder, with the transaction codes
 * of ParcelableMsgListener$Stub (1 message, 2 listener comparison).
 */
public class ParcelableMsgListenerProxy implements ParcelableMsgListener {
    private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableMsgListener";
    private final IBinder remote;

    public ParcelableMsgListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onMessage(String messageData) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token lets the receiving side check that the parcel is meant for this interface.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(messageData);
            remote.transact(1, data, reply, 0);
            // Rethrows here any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isSameListener(ParcelableMsgListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null listener is sent as a null binder.
            data.writeStrongBinder(listener == null ? null : listener.asBinder());
            remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
