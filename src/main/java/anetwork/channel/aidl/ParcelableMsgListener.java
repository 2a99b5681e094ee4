package anetwork.channel.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener of pushed messages across processes.
 */
public interface ParcelableMsgListener extends IInterface {
    void onMessage(String messageData) throws RemoteException;

    /** Whether the given listener stands for the same callback as this one. */
    boolean isSameListener(ParcelableMsgListener listener) throws RemoteException;

    /** Transaction 2 on the local side: the same answer as isSameListener. */
    default boolean addListener(ParcelableMsgListener listener) throws RemoteException {
        return isSameListener(listener);
    }

    /** A local listener that is a binder is its own binder. */
    @Override
    default IBinder asBinder() {
        return this instanceof IBinder ? (IBinder) this : null;
    }
}
