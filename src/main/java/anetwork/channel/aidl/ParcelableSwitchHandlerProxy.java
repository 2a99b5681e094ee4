/*
 * Stands in for a switch handler in another process: handleSwitch writes the token and its three
 * strings in order, makes a blocking transaction, and returns the string the remote side wrote
 * after its exception marker.
 */
package anetwork.channel.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a ParcelableSwitchHandler in another process through its binder, with the transaction code
 * of ParcelableSwitchHandler$Stub (1 handleSwitch, three strings in, one string back).
 */
public class ParcelableSwitchHandlerProxy implements ParcelableSwitchHandler {
    private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableSwitchHandler";
    private final IBinder remote;

    public ParcelableSwitchHandlerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String handleSwitch(String p0, String p1, String p2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(p0);
            data.writeString(p1);
            data.writeString(p2);
            // Flag 0 makes this a two-way call that waits for the reply.
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            // The parcels are recycled in finally, so a failed call still returns them to the
            // pool.
            reply.recycle();
            data.recycle();
        }
    }
}
