/*
 * Wraps a ParcelableFuture whose target can be replaced after the wrapper was handed out, so one
 * object can stand for a request that is resent on another transport. cancel, isCancelled and
 * isDone forward to the current target and answer false when there is none or the call throws. get
 * waits on the current target and, if refreshDelegate swapped it in the meantime, waits again on
 * the new one.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableFuture$Stub;

import mtopsdk.common.util.TBSdkLog;

import pnf.this_.object.does.not.Exist;

public class FutureResult extends ParcelableFuture$Stub {
    public ParcelableFuture delegate;
    /**
     * Volatile, so a set made by refreshDelegate on another thread is seen by a waiting get.
     */
    volatile boolean refreshed = false;

    private FutureResult() {}

    public FutureResult(ParcelableFuture parcelableFuture) {
        this.delegate = parcelableFuture;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        Exist.mark(Exist.check() ? 1 : 0);
        try {
            ParcelableFuture parcelableFuture = this.delegate;
            if (parcelableFuture != null) {
                return parcelableFuture.cancel(mayInterrupt);
            }
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public NetworkResponse get(long timeout) throws RemoteException {
        Exist.mark(Exist.check() ? 1 : 0);
        ParcelableFuture parcelableFuture = this.delegate;
        // With no target yet, as before setDelegate is called, get returns null rather than
        // blocking.
        if (parcelableFuture == null) {
            return null;
        }
        NetworkResponse response = parcelableFuture.get(timeout);
        // the delegate was replaced while waiting, so wait on the new one
        if (this.refreshed) {
            this.refreshed = false;
            // The first response is dropped, and each refresh costs one more wait of up to the
            // full timeout, so a timeout of 20000 ms with one refresh can block for about 40000
            // ms.
            return get(timeout);
        }
        return response;
    }

    @Override
    public boolean isCancelled() {
        Exist.mark(Exist.check() ? 1 : 0);
        boolean cancelled = false;
        try {
            ParcelableFuture parcelableFuture = this.delegate;
            if (parcelableFuture != null) {
                cancelled = parcelableFuture.isCancelled();
            }
        } catch (Exception e) {
        }
        return cancelled;
    }

    @Override
    public boolean isDone() {
        Exist.mark(Exist.check() ? 1 : 0);
        boolean done = false;
        try {
            ParcelableFuture parcelableFuture = this.delegate;
            if (parcelableFuture != null) {
                done = parcelableFuture.isDone();
            }
        } catch (Exception e) {
        }
        return done;
    }

    public void setDelegate(ParcelableFuture parcelableFuture) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.delegate = parcelableFuture;
    }

    public void refreshDelegate(ParcelableFuture parcelableFuture) {
        Exist.mark(Exist.check() ? 1 : 0);
        TBSdkLog.i("ANet.FutureResult", "[refreshDelegate]");
        // Sets the flag that makes a pending get retry; setDelegate alone replaces the target
        // without that retry.
        this.refreshed = true;
        setDelegate(parcelableFuture);
    }
}
