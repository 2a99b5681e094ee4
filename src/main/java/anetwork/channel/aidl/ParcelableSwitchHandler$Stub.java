/*
 * Binder stub for a switch handler. asInterface gives back the local object for an in-process
 * binder, a ParcelableSwitchHandlerProxy for any other binder, and null for a null binder.
 * onTransact handles code 1 by reading three strings, calling handleSwitch and returning its
 * string result. The interface query replies with the descriptor, and other codes go to Binder's
 * default handling.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

public abstract class ParcelableSwitchHandler$Stub extends Binder implements ParcelableSwitchHandler {
    public ParcelableSwitchHandler$Stub() {
        this.attachInterface(this, "anetwork.channel.aidl.ParcelableSwitchHandler");
    }

    public static ParcelableSwitchHandler asInterface(IBinder binder) {
        ParcelableSwitchHandler handler;
        if(binder == null) {
            handler = null;
        }
        else {
            // A non-null result means the binder belongs to this process and was attached with
            // this descriptor, so calls skip marshalling.
            IInterface local = binder.queryLocalInterface("anetwork.channel.aidl.ParcelableSwitchHandler");
            if(local != null && local instanceof ParcelableSwitchHandler) {
                handler = ((ParcelableSwitchHandler)local);
            }
            else {
                handler = new ParcelableSwitchHandlerProxy(binder);
            }
        }

        return handler;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Exist.mark(Exist.isFlagged() ? 1 : 0);
        boolean handled = true;
        switch(code) {
            case 1: {
                data.enforceInterface("anetwork.channel.aidl.ParcelableSwitchHandler");
                // The three strings must be read in the same order the caller wrote them.
                // Reordering these reads would hand the values to the wrong parameters.
                String first = data.readString();
                String second = data.readString();
                String third = data.readString();
                String result = this.handleSwitch(first, second, third);
                reply.writeNoException();
                // The result follows the no-exception marker; a null result is written as a null
                // string, which the reading side gets back as null.
                reply.writeString(result);
                break;
            }
            // interface transaction: reply with the descriptor
            case 1598968902: {
                reply.writeString("anetwork.channel.aidl.ParcelableSwitchHandler");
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
