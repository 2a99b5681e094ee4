/*
 * Forwards every network callback to a wrapped ParcelableNetworkListener, which may be null, and
 * reports a flag byte that merges the wrapped listener's flags with its own default. Each callback
 * reads the wrapped listener once into a local and skips the call when it is absent, returning
 * false for the boolean callbacks. Data and finish events are also logged at debug level before
 * being passed on.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableNetworkListener$Stub;
import anetwork.channel.aidl.ParcelableObject;

import mtopsdk.common.util.TBSdkLog;

import pnf.this_.object.does.not.Exist;

public abstract class DegradableListener extends ParcelableNetworkListener$Stub {
    private byte defaultFlags = 8;
    private byte flags = 0;
    ParcelableNetworkListener listener;

    public DegradableListener(ParcelableNetworkListener listener) {
        this.listener = listener;
        if (listener != null) {
            try {
                // A remote failure here is only printed, so the flags then hold just the default
                // bits.
                this.flags |= listener.getFlags();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Applied after the wrapped listener's bits are merged, so the value 8 is always set in
        // the result; wrapped flags of 3, for example, give 11.
        this.flags |= this.defaultFlags;
    }

    @Override
    public byte getFlags() {
        Exist.mark(Exist.check() ? 1 : 0);
        return this.flags;
    }

    @Override
    public boolean isListening() throws RemoteException {
        Exist.mark(Exist.check() ? 1 : 0);
        ParcelableNetworkListener parcelableNetworkListener = this.listener;
        if (parcelableNetworkListener != null) {
            return parcelableNetworkListener.isListening();
        }
        // With no wrapped listener, the channel is reported as not listening.
        return false;
    }

    @Override
    public boolean onResponseCode(int code, ParcelableHeader parcelableHeader, ParcelableObject parcelableObject) throws RemoteException {
        Exist.mark(Exist.check() ? 1 : 0);
        ParcelableNetworkListener parcelableNetworkListener = this.listener;
        if (parcelableNetworkListener != null) {
            return parcelableNetworkListener.onResponseCode(code, parcelableHeader, parcelableObject);
        }
        // With no wrapped listener, the response code is reported as not handled.
        return false;
    }

    @Override
    public void onDataReceived(DefaultProgressEvent defaultProgressEvent, ParcelableObject parcelableObject) throws RemoteException {
        Exist.mark(Exist.check() ? 1 : 0);
        TBSdkLog.d("ANet.DegradableListener", "[onDataReceived]" + defaultProgressEvent);
        ParcelableNetworkListener parcelableNetworkListener = this.listener;
        if (parcelableNetworkListener != null) {
            parcelableNetworkListener.onDataReceived(defaultProgressEvent, parcelableObject);
        }
    }

    @Override
    public void onFinished(DefaultFinishEvent defaultFinishEvent, ParcelableObject parcelableObject) throws RemoteException {
        Exist.mark(Exist.check() ? 1 : 0);
        TBSdkLog.d("ANet.DegradableListener", "[onFinished]" + defaultFinishEvent);
        ParcelableNetworkListener parcelableNetworkListener = this.listener;
        if (parcelableNetworkListener != null) {
            parcelableNetworkListener.onFinished(defaultFinishEvent, parcelableObject);
        }
    }
}
