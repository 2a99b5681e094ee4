/*
 * Binder-side base for ParcelableSslCallback. asInterface gives callers either the in-process
 * object or a proxy that marshals calls. onTransact unpacks each incoming call, runs the matching
 * abstract method and writes the result back. Codes 1 to 4 map to getSslMode, setSslMode,
 * verifyCert and getPublickey, and callers have to write arguments in the order each case reads
 * them.
 */
package anetwork.channel.aidl.ssl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ParcelableSslCallback$Stub extends Binder implements ParcelableSslCallback {
	private static final String DESCRIPTOR = "anetwork.channel.aidl.ssl.ParcelableSslCallback";

	public static ParcelableSslCallback asInterface(IBinder iBinder) {
		ParcelableSslCallback parcelableSslCallback;
		if (iBinder == null) {
			parcelableSslCallback = null;
		} else {
			IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			// A local interface is found only when the binder lives in this process; otherwise
			// calls go through a proxy.
			if (queryLocalInterface == null || !(queryLocalInterface instanceof ParcelableSslCallback)) {
				parcelableSslCallback = new ParcelableSslCallbackProxy(iBinder);
			} else {
				parcelableSslCallback = (ParcelableSslCallback) queryLocalInterface;
			}
		}
		return parcelableSslCallback;
	}

	public ParcelableSslCallback$Stub() {
		// Registers this object under DESCRIPTOR so that queryLocalInterface returns it to
		// in-process callers.
		attachInterface(this, DESCRIPTOR);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean handled;
		int sslMode;
		switch (code) {
		case 1:
			// enforceInterface rejects a parcel whose interface token does not match DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			sslMode = getSslMode();
			reply.writeNoException();
			reply.writeInt(sslMode);
			handled = true;
			break;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			setSslMode(data.readInt());
			reply.writeNoException();
			handled = true;
			break;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			// The certificate bytes are read before the sequence number, matching the argument
			// order.
			int verifyCert = verifyCert(data.createByteArray(), data.readInt());
			reply.writeNoException();
			reply.writeInt(verifyCert);
			handled = true;
			break;
		case 4:
			data.enforceInterface(DESCRIPTOR);
			ParcelableSslPublickey publickey = getPublickey();
			reply.writeNoException();
			// A leading 1 or 0 tells the reader whether a key object follows.
			if (publickey != null) {
				reply.writeInt(1);
				publickey.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			handled = true;
			break;
		case INTERFACE_TRANSACTION /*1598968902*/:
			reply.writeString(DESCRIPTOR);
			handled = true;
			break;
		default:
			// Other codes go to Binder's default handling.
			handled = super.onTransact(code, data, reply, flags);
			break;
		}
		return handled;
	}
}
