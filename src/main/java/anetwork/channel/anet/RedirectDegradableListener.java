/*
 * Wraps an optional ParcelableNetworkListener and forwards each callback to it, logging finish and
 * data events first. With no wrapped listener, the forwarding methods do nothing, and both
 * onResponseCode and tryDegrade return false. Because the class is abstract, a subclass is needed
 * to create one.
 */
package anetwork.channel.anet;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import mtopsdk.common.util.TBSdkLog;

/**
 * 将回调转发给被包装的 listener。
 */
public abstract class RedirectDegradableListener extends ParcelableNetworkListener.Stub {

    ParcelableNetworkListener listener;
    private byte defaultFlags = 8;
    private byte flags = 0;

    public RedirectDegradableListener(ParcelableNetworkListener pListener) {
        this.listener = pListener;
        // The wrapped listener's state is merged in through a remote call; if that call fails,
        // only the default bits remain.
        if (pListener != null) {
            try {
                flags |= pListener.getListenerState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The default bits are always ORed in last, so getListenerState includes them even when
        // pListener is null.
        flags |= defaultFlags;
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject context)
        throws RemoteException {
        TBSdkLog.d("ANet.RedirectDegradableListener", "[onFinished]" + event);
        if (this.listener != null) {
            this.listener.onFinished(event, context);
        }
    }

    @Override
    public void onDataReceived(DefaultProgressEvent event, ParcelableObject context)
        throws RemoteException {
        TBSdkLog.d("ANet.RedirectDegradableListener", "[onDataReceived]" + event);
        if (listener != null) {
            listener.onDataReceived(event, context);
        }
    }

    @Override
    public boolean onResponseCode(int code, ParcelableHeader header, ParcelableObject context)
        throws RemoteException {

        boolean result = false;

        if (this.listener != null) {
            // The wrapped listener's answer is passed through unchanged.
            result = listener.onResponseCode(code, header, context);
        }

        return result;

    }

    @Override
    public boolean tryDegrade(int statusCode, String host, String connType, int isSSL)
        throws RemoteException {

        boolean result = false;

        if (this.listener != null) {
            // A wrapped listener that throws RemoteException passes it on to the caller, since no
            // exception is caught here.
            result = listener.tryDegrade(statusCode, host, connType, isSSL);
        }

        return result;
    }

    @Override
    public byte getListenerState() {
        return flags;
    }
}
