/*
 * Binder stub for a message listener. asInterface returns the object itself when it lives in the
 * same process and a ParcelableMsgListenerProxy otherwise. onTransact decodes code 1 into
 * onMessage with one string. Code 2 becomes addListener, with a listener binder converted back
 * through asInterface, and the boolean result goes back as an int. Each call first enforces the
 * interface token and writes the no-exception marker before any result, so the calling side reads
 * the status first. Unknown codes fall through to Binder.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

public abstract class ParcelableMsgListener$Stub extends Binder implements ParcelableMsgListener {
    public ParcelableMsgListener$Stub() {
        this.attachInterface(this, "anetwork.channel.aidl.ParcelableMsgListener");
    }

    public static ParcelableMsgListener asInterface(IBinder binder) {
        Exist.mark(Exist.isFlagged() ? 1 : 0);
        ParcelableMsgListener listener;
        // A null binder yields a null listener rather than a proxy.
        if(binder == null) {
            listener = null;
        }
        else {
            // queryLocalInterface returns an object only for a binder in this process that was
            // attached with this descriptor; the type check guards the cast.
            IInterface local = binder.queryLocalInterface("anetwork.channel.aidl.ParcelableMsgListener");
            if(local != null && local instanceof ParcelableMsgListener) {
                listener = ((ParcelableMsgListener)local);
            }
            else {
                // Any other binder, typically one owned by another process, is wrapped in a proxy.
                listener = new ParcelableMsgListenerProxy(binder);
            }
        }

        return listener;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Exist.mark(Exist.isFlagged() ? 1 : 0);
        boolean handled = true;
        switch(code) {
        	case 1: {
                data.enforceInterface("anetwork.channel.aidl.ParcelableMsgListener");
                this.onMessage(data.readString());
                reply.writeNoException();
                break;
            }
            case 2: {
                data.enforceInterface("anetwork.channel.aidl.ParcelableMsgListener");
                // Booleans travel as ints: true becomes 1 and false becomes 0. The listener
                // argument may be null when the caller sent a null binder.
                int added = this.addListener(ParcelableMsgListener$Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(added);
                break;
            }
            // interface transaction: reply with the descriptor
            case 1598968902: {
                reply.writeString("anetwork.channel.aidl.ParcelableMsgListener");
                break;
            }
            default: {
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
        }

        return handled;
    }
}
