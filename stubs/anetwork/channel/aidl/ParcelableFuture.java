/*
 * Stand-in for the network SDK (anetwork): the answer of an asynchronous send, across processes
 * in the SDK; here a plain interface.
 */
package anetwork.channel.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ParcelableFuture extends IInterface {
    boolean cancel(boolean mayInterrupt) throws RemoteException;

    /** Waits at most timeout milliseconds for the response; null when none came. */
    NetworkResponse get(long timeout) throws RemoteException;

    boolean isCancelled() throws RemoteException;

    boolean isDone() throws RemoteException;
}
