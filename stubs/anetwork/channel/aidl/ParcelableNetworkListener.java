/*
 * Stand-in for the network SDK (anetwork): the listener of one request, across processes in the
 * SDK; here a plain interface. The SDK's versions named the calls differently; each pair below
 * (onResponseCode/onHeaderReceived, onDataReceived/onProgress, getFlags/getListenerState) is one
 * call under two names, and the defaults hand one to the other, so a listener implements one of
 * each pair.
 */
package anetwork.channel.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ParcelableNetworkListener extends IInterface {
    /** Bit 8: the listener wraps another one. */
    byte getFlags() throws RemoteException;

    default byte getListenerState() throws RemoteException {
        return getFlags();
    }

    default byte getType() throws RemoteException {
        return getFlags();
    }

    default boolean isListening() throws RemoteException {
        return true;
    }

    boolean onResponseCode(int code, ParcelableHeader header, ParcelableObject context) throws RemoteException;

    default boolean onHeaderReceived(int code, ParcelableHeader header, ParcelableObject context) throws RemoteException {
        return onResponseCode(code, header, context);
    }

    void onDataReceived(DefaultProgressEvent event, ParcelableObject context) throws RemoteException;

    default void onProgress(DefaultProgressEvent event, ParcelableObject context) throws RemoteException {
        onDataReceived(event, context);
    }

    void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException;

    /** Asked whether a failed request should go again over another protocol; no by default. */
    default boolean tryDegrade(int statusCode, String host, String connType, int isSSL) throws RemoteException {
        return false;
    }

    default boolean shouldRetry(int retryTimes, String protocol, String oldIp, int oldPort) throws RemoteException {
        return false;
    }
}
