package anetwork.channel.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Gives, across processes, what a persistent request needs to be retried.
 */
public interface ParcelablePersistentRetryHandler extends IInterface {
    String getRetryInfo() throws RemoteException;
}
