/*
 * Stand-in for the network SDK (anetwork): the local side of a ParcelableFuture.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;

public abstract class ParcelableFuture$Stub extends Binder implements ParcelableFuture {
    public ParcelableFuture$Stub() {
        this.attachInterface(this, "anetwork.channel.aidl.ParcelableFuture");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
