/*
 * Stand-in for the network SDK (anetwork): a listener that hands every call on to the caller's
 * listener; with none, the calls do nothing and the questions answer false.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableNetworkListener$Stub;
import anetwork.channel.aidl.ParcelableObject;

abstract class ForwardingNetworkListener extends ParcelableNetworkListener$Stub {
    protected final ParcelableNetworkListener listener;

    ForwardingNetworkListener(ParcelableNetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public byte getFlags() throws RemoteException {
        return listener != null ? listener.getFlags() : 0;
    }

    @Override
    public boolean isListening() throws RemoteException {
        return listener != null && listener.isListening();
    }

    @Override
    public boolean onResponseCode(int code, ParcelableHeader header, ParcelableObject context) throws RemoteException {
        return listener != null && listener.onResponseCode(code, header, context);
    }

    @Override
    public void onDataReceived(DefaultProgressEvent event, ParcelableObject context) throws RemoteException {
        if (listener != null) {
            listener.onDataReceived(event, context);
        }
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException {
        if (listener != null) {
            listener.onFinished(event, context);
        }
    }
}
