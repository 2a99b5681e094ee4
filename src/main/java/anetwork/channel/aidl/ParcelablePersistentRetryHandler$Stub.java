/*
 * Receives binder calls in the process that implements the handler and turns transaction 1 into a
 * local getRetryInfo call. It writes the result after the no-exception marker that the calling
 * proxy reads first.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The local side of a ParcelablePersistentRetryHandler: answers transaction 1 with getRetryInfo.
 */
public abstract class ParcelablePersistentRetryHandler$Stub extends Binder implements ParcelablePersistentRetryHandler {
    private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelablePersistentRetryHandler";

    public ParcelablePersistentRetryHandler$Stub() {
        // Registers this object under the descriptor, so a caller in the same process can use it
        // directly instead of through a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // Throws when the caller's token names another interface.
            data.enforceInterface(DESCRIPTOR);
            String info = getRetryInfo();
            reply.writeNoException();
            reply.writeString(info);
            return true;
        }
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
