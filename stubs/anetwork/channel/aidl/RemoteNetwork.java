/*
 * Stand-in for the network SDK (anetwork): a network that sends requests, across processes in
 * the SDK; here a plain interface. syncSend/asyncSend and sendSync/sendAsync are the same calls
 * under the names of two versions of the SDK.
 */
package anetwork.channel.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteNetwork extends IInterface {
    NetworkResponse syncSend(ParcelableRequest request) throws RemoteException;

    ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException;

    NetworkResponse sendSync(ParcelableRequest request) throws RemoteException;

    ParcelableFuture sendAsync(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException;
}
