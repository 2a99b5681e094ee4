/*
 * Receives binder transactions for the switch-handler setter and dispatches code 1 to
 * setSwitchHandler. Before the call, it checks the interface token and converts the passed binder
 * through ParcelableSwitchHandler$Stub.asInterface. Subclasses supply setSwitchHandler. Codes
 * other than 1 and the interface query go to Binder's default handling.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

public abstract class ISwitchHandlerSetter$Stub extends Binder implements ISwitchHandlerSetter {
    private static final String DESCRIPTOR = "anetwork.channel.aidl.ISwitchHandlerSetter";

    public ISwitchHandlerSetter$Stub() {
        // Registers this object under the descriptor, so an in-process queryLocalInterface call
        // returns it directly.
        this.attachInterface(this, DESCRIPTOR);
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
                // enforceInterface throws SecurityException when the caller's interface token
                // differs from the descriptor.
                data.enforceInterface(DESCRIPTOR);
                this.setSwitchHandler(ParcelableSwitchHandler$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            }
            // interface transaction: reply with the descriptor
            case 1598968902: {
                reply.writeString(DESCRIPTOR);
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
