/*
 * Stand-in for the network SDK (anetwork): the local side of a RemoteNetwork. A subclass
 * implements one pair of names; the other pair hands over to it. One that implements neither
 * answers null.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Unlike a Stub generated from an AIDL file, this one overrides no onTransact and has no
 * asInterface, so a transaction arriving over the binder never reaches the send methods. It works
 * only as an object used within the same process.
 */
public abstract class RemoteNetwork$Stub extends Binder implements RemoteNetwork {
    private final ThreadLocal<Boolean> aliasing = new ThreadLocal<Boolean>();

    public RemoteNetwork$Stub() {
        this.attachInterface(this, "anetwork.channel.aidl.RemoteNetwork");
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

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) throws RemoteException {
        if (!enter()) {
            return null;
        }
        try {
            return sendSync(request);
        } finally {
            aliasing.remove();
        }
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException {
        if (!enter()) {
            return null;
        }
        try {
            return sendAsync(request, listener);
        } finally {
            aliasing.remove();
        }
    }

    @Override
    public NetworkResponse sendSync(ParcelableRequest request) throws RemoteException {
        if (!enter()) {
            return null;
        }
        try {
            return syncSend(request);
        } finally {
            aliasing.remove();
        }
    }

    @Override
    public ParcelableFuture sendAsync(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException {
        if (!enter()) {
            return null;
        }
        try {
            return asyncSend(request, listener);
        } finally {
            aliasing.remove();
        }
    }
}
