/*
 * Carries two one-way calls, onLimited and onRestore, across a binder. The host gets an IStatePipe
 * from Stub.asInterface and calls it. Across processes that yields a Proxy, which writes the
 * descriptor token and the arguments into a parcel; the guest's Stub.onTransact reads them back in
 * the same order and calls the guest's implementation. In the same process, asInterface returns
 * the Stub itself, so the calls run directly on the caller's thread without a parcel.
 */
package com.taobao.qianniu.android.newrainbow.core.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the host tells a guest that the channel is limited or restored.
 * session orders the states: a guest drops a state older than the one it last applied. Both calls
 * are one-way.
 */
public interface IStatePipe extends IInterface {
   void onLimited(String cause, String desc, long session) throws RemoteException;

   void onRestore(long session) throws RemoteException;

   public abstract static class Stub extends Binder implements IStatePipe {
      /**
       * Proxy writes this string as the token and onTransact checks it with enforceInterface. Both
       * sides need the same string, or every call fails with a SecurityException.
       */
      private static final String DESCRIPTOR = "com.taobao.qianniu.android.newrainbow.core.record.IStatePipe";
      /**
       * Proxy and Stub share these codes. Changing one side alone sends calls to the wrong method
       * or to the default branch.
       */
      static final int TRANSACTION_onLimited = 1;
      static final int TRANSACTION_onRestore = 2;

      public Stub() {
         // Registering the descriptor lets queryLocalInterface find this object when the caller is
         // in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IStatePipe asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface instanceof IStatePipe) {
            return (IStatePipe) localInterface;
         }
         return new Proxy(binder);
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case TRANSACTION_onLimited:
               // Reads follow the write order of Proxy.onLimited: cause, desc, then session.
               // Reordering either side mixes up the values. No reply is written, since the caller
               // passes none and does not wait.
               data.enforceInterface(DESCRIPTOR);
               String cause = data.readString();
               String desc = data.readString();
               long session = data.readLong();
               this.onLimited(cause, desc, session);
               return true;
            case TRANSACTION_onRestore:
               data.enforceInterface(DESCRIPTOR);
               this.onRestore(data.readLong());
               return true;
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IStatePipe {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void onLimited(String cause, String desc, long session) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(cause);
               data.writeString(desc);
               data.writeLong(session);
               // With FLAG_ONEWAY and a null reply, transact returns once the call is queued. An
               // exception thrown in the guest's handler never reaches the host.
               this.mRemote.transact(TRANSACTION_onLimited, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // Recycling in finally returns the pooled parcel even when transact throws.
               data.recycle();
            }
         }

         public void onRestore(long session) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeLong(session);
               this.mRemote.transact(TRANSACTION_onRestore, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }
      }
   }
}
