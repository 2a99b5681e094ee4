/*
 * Defines a one-method Binder interface that runs an RApi command in another process and returns
 * an RResponse, using the usual AIDL stub and proxy pattern. On the calling side, Proxy writes the
 * interface token, a presence flag and the parcelled RApi, then transacts with code 1. It then
 * reads the exception status, a presence flag and the RResponse. Stub.onTransact on the serving
 * side reads and writes the same items in the same order and calls execute in between. Both sides
 * must keep this order exactly, or the parcels will be misread.
 */
package com.taobao.qianniu.android.newrainbow.core.rapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRApiExecutor extends IInterface {
   RResponse execute(RApi api) throws RemoteException;

   public abstract static class Stub extends Binder implements IRApiExecutor {
      private static final String DESCRIPTOR = "com.taobao.qianniu.android.newrainbow.core.rapi.IRApiExecutor";
      /**
       * Proxy and onTransact must use the same transaction code for execute to be dispatched.
       */
      static final int TRANSACTION_execute = 1;

      public Stub() {
         // Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         // returns it directly.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IRApiExecutor asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the Stub itself, so no parcelling takes place.
            // Any other binder is wrapped in a Proxy that marshals each call.
            return localInterface != null && localInterface instanceof IRApiExecutor ? (IRApiExecutor)localInterface : new Proxy(binder);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case TRANSACTION_execute:
            // Checks the token that Proxy.execute wrote with writeInterfaceToken, and throws
            // SecurityException if they don't match.
            data.enforceInterface(DESCRIPTOR);
            RApi api;
            // A leading 0 marks a null RApi, which mirrors writeInt(0) in Proxy.execute.
            if (data.readInt() != 0) {
               api = RApi.CREATOR.createFromParcel(data);
            } else {
               api = null;
            }

            RResponse response = this.execute(api);
            // This must come before the payload, because the proxy calls readException before
            // reading the flag and the response.
            reply.writeNoException();
            if (response != null) {
               reply.writeInt(1);
               // RResponse.writeToParcel ignores flags, so the flag here does not change the bytes
               // written.
               response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }

            return true;
         // interface descriptor query
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         default:
            // Any code other than execute and the descriptor query goes to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IRApiExecutor {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public RResponse execute(RApi api) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            RResponse response;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (api != null) {
                  data.writeInt(1);
                  api.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // The flags are 0, so the call is synchronous and reply is filled by the time
               // transact returns.
               this.mRemote.transact(Stub.TRANSACTION_execute, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  response = RResponse.CREATOR.createFromParcel(reply);
               } else {
                  response = null;
               }
            } finally {
               // Recycling in finally returns both parcels to the pool even when transact or
               // readException throws. The response has already been fully read at this point.
               reply.recycle();
               data.recycle();
            }

            return response;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }
      }
   }
}
