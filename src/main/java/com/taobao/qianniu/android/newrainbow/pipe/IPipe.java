/*
 * Moves one packet from host to guest over a binder. Proxy.onReceived writes the descriptor token,
 * the type byte and the two arrays into a parcel and sends it one-way. Stub.onTransact reads them
 * back in that order before calling the guest's onReceived. In its own process, Stub.asInterface
 * returns the Stub itself, and the call then runs directly on the caller's thread.
 */
package com.taobao.qianniu.android.newrainbow.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the host hands a received packet (type, header, body) to a
 * guest. Stub is the receiving side and Proxy the calling side; both keep the same parcel layout.
 * The call is one-way: the host does not wait for the guest.
 */
public interface IPipe extends IInterface {
   void onReceived(byte messageType, byte[] header, byte[] body) throws RemoteException;

   public abstract static class Stub extends Binder implements IPipe {
      private static final String DESCRIPTOR = "com.taobao.qianniu.android.newrainbow.pipe.IPipe";
      static final int TRANSACTION_onReceived = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IPipe asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface instanceof IPipe) {
            return (IPipe) localInterface;
         }
         return new Proxy(binder);
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case TRANSACTION_onReceived:
               // A null array written by the proxy comes back from createByteArray as null, so the
               // guest's onReceived gets null for that header or body.
               data.enforceInterface(DESCRIPTOR);
               byte messageType = data.readByte();
               byte[] header = data.createByteArray();
               byte[] body = data.createByteArray();
               this.onReceived(messageType, header, body);
               return true;
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IPipe {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void onReceived(byte messageType, byte[] header, byte[] body) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeByte(messageType);
               data.writeByteArray(header);
               data.writeByteArray(body);
               // Header and body travel whole in one transaction, so their size is bounded by the
               // binder transaction buffer. With FLAG_ONEWAY, the host never learns whether the
               // guest handled the packet.
               this.mRemote.transact(TRANSACTION_onReceived, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // Recycling in finally returns the pooled parcel even when transact throws.
               data.recycle();
            }
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }
      }
   }
}
