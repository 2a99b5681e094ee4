/*
 * Stand-in for the network SDK (anetwork): the local side of a ParcelableNetworkListener. Each
 * pair of names of the interface (onResponseCode/onHeaderReceived, onDataReceived/onProgress)
 * reaches whichever of the two a subclass implements; one that implements neither answers false
 * and ignores the data.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class ParcelableNetworkListener$Stub extends Binder implements ParcelableNetworkListener {
    /** Set while one name of a pair hands over to the other, so the hand-over goes one way only. */
    private final ThreadLocal<Boolean> aliasing = new ThreadLocal<Boolean>();

    public ParcelableNetworkListener$Stub() {
        this.attachInterface(this, "anetwork.channel.aidl.ParcelableNetworkListener");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private boolean enter() {
        if (Boolean.TRUE.equals(aliasing.get())) {
            return false;
        }
        aliasing.set(Boolean.TRUE);
        return true;
    }

    private void leave() {
        aliasing.remove();
    }

    @Override
    public byte getFlags() throws RemoteException {
        return 0;
    }

    @Override
    public boolean onResponseCode(int code, ParcelableHeader header, ParcelableObject context) throws RemoteException {
        if (!enter()) {
            return false;
        }
        try {
            return onHeaderReceived(code, header, context);
        } finally {
            leave();
        }
    }

    @Override
    public boolean onHeaderReceived(int code, ParcelableHeader header, ParcelableObject context) throws RemoteException {
        if (!enter()) {
            return false;
        }
        try {
            return onResponseCode(code, header, context);
        } finally {
            leave();
        }
    }

    @Override
    public void onDataReceived(DefaultProgressEvent event, ParcelableObject context) throws RemoteException {
        if (!enter()) {
            return;
        }
        try {
            onProgress(event, context);
        } finally {
            leave();
        }
    }

    @Override
    public void onProgress(DefaultProgressEvent event, ParcelableObject context) throws RemoteException {
        if (!enter()) {
            return;
        }
        try {
            onDataReceived(event, context);
        } finally {
            leave();
        }
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException {
    }
}
