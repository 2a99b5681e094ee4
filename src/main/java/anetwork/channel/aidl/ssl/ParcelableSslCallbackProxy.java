/*
 * Stands in for an SSL callback in another process: every method writes the interface token and
 * its arguments, makes a blocking transaction with its own code, rethrows any remote exception and
 * reads the answer. Both parcels are recycled whatever happens. Writes and reads must keep the
 * remote side's order exactly, because a parcel carries no field names.
 */
package anetwork.channel.aidl.ssl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a ParcelableSslCallback in another process through its binder, with the transaction codes
 * of ParcelableSslCallback$Stub (1 mode, 2 set mode, 3 verify, 4 public key).
 */
public class ParcelableSslCallbackProxy implements ParcelableSslCallback {
    private static final String DESCRIPTOR = "anetwork.channel.aidl.ssl.ParcelableSslCallback";
    private final IBinder remote;

    public ParcelableSslCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int getSslMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setSslMode(int sslMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sslMode);
            remote.transact(2, data, reply, 0);
            // No value comes back, but readException still brings a failure on the remote side up
            // to the caller.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int verifyCert(byte[] serverCert, int seqNum) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The certificate bytes come before the sequence number, and the reply carries one
            // int.
            data.writeByteArray(serverCert);
            data.writeInt(seqNum);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ParcelableSslPublickey getPublickey() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(4, data, reply, 0);
            reply.readException();
            // A nonzero int marks that a public key follows in the reply; zero means there is
            // none, and null is returned.
            return reply.readInt() != 0 ? ParcelableSslPublickey.readFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
