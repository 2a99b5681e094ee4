package com.taobao.qianniu.android.newrainbow.core.rapi;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call to the host: a command number (see RApis), optional params and an optional binder in
 * ext. Two calls are equal when they act on the same target: an open and a close of the same pipe
 * type, or of the state pipe, are equal, so a cached open is found by its close. Other calls are
 * equal when command and params match.
 */
public class RApi implements Parcelable {
   public static final Creator<RApi> CREATOR = new Creator<RApi>() {
      // Fields are read in the order api, params, ext, which must mirror writeToParcel.
      public RApi createFromParcel(Parcel parcel) {
         RApi api = new RApi();
         api.api = parcel.readInt();
         api.params = parcel.readBundle(this.getClass().getClassLoader());
         api.ext = parcel.readStrongBinder();
         return api;
      }

      public RApi[] newArray(int size) {
         return new RApi[size];
      }
   };
   int api;
   Bundle params;
   IBinder ext;

   public int getApi() {
      return this.api;
   }

   public Bundle getParams() {
      return this.params;
   }

   public IBinder getExt() {
      return this.ext;
   }

   public void putStringParam(String key, String value) {
      this.makeParams();
      this.params.putString(key, value);
   }

   public void putBooleanParam(String key, boolean value) {
      this.makeParams();
      this.params.putBoolean(key, value);
   }

   public void putByteParam(String key, byte value) {
      this.makeParams();
      this.params.putByte(key, value);
   }

   public void putIntParam(String key, int value) {
      this.makeParams();
      this.params.putInt(key, value);
   }

   public void putByteArrayParam(String key, byte[] value) {
      this.makeParams();
      this.params.putByteArray(key, value);
   }

   public void putParcelableParam(String key, Parcelable value) {
      this.makeParams();
      this.params.putParcelable(key, value);
   }

   public String getStringParam(String key) {
      return this.params != null ? this.params.getString(key) : null;
   }

   public boolean getBooleanParam(String key, boolean defaultValue) {
      return this.params != null ? this.params.getBoolean(key, defaultValue) : defaultValue;
   }

   public byte getByteParam(String key, byte defaultValue) {
      return this.params != null ? this.params.getByte(key, defaultValue) : defaultValue;
   }

   public int getIntParam(String key, int defaultValue) {
      return this.params != null ? this.params.getInt(key, defaultValue) : defaultValue;
   }

   public byte[] getByteArrayParam(String key) {
      return this.params != null ? this.params.getByteArray(key) : null;
   }

   public Parcelable getParcelableParam(String key) {
      if (this.params == null) {
         return null;
      }
      this.params.setClassLoader(this.getClass().getClassLoader());
      return this.params.getParcelable(key);
   }

   private void makeParams() {
      if (this.params == null) {
         this.params = new Bundle();
      }
   }

   /**
    * The target of the call: the pipe type for opening and closing a pipe, one target for the
    * state pipe, otherwise the command itself.
    */
   private String target() {
      switch (this.api) {
         case RApis.CMD_OPEN_PIPE:
         case RApis.CMD_CLOSE_PIPE:
            return "pipe:" + this.getByteParam(RApis.KEY_TYPE, (byte) -1);
         case RApis.CMD_OPEN_STATE_PIPE:
         case RApis.CMD_CLOSE_STATE_PIPE:
            return "statePipe";
         default:
            return "api:" + this.api;
      }
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof RApi)) {
         return false;
      }
      RApi other = (RApi) o;
      if (!this.target().equals(other.target())) {
         return false;
      }
      if (this.isPipeApi()) {
         // An open and a close of the same pipe match whatever else they carry.
         return true;
      }
      return sameParams(this.params, other.params);
   }

   private static boolean sameParams(Bundle a, Bundle b) {
      if (a == null || b == null) {
         return a == b;
      }
      if (!a.keySet().equals(b.keySet())) {
         return false;
      }
      for (String key : a.keySet()) {
         Object va = a.get(key);
         Object vb = b.get(key);
         if (va instanceof byte[] && vb instanceof byte[]) {
            if (!java.util.Arrays.equals((byte[]) va, (byte[]) vb)) {
               return false;
            }
         } else if (va == null ? vb != null : !va.equals(vb)) {
            return false;
         }
      }
      return true;
   }

   private boolean isPipeApi() {
      return this.api == RApis.CMD_OPEN_PIPE || this.api == RApis.CMD_CLOSE_PIPE
              || this.api == RApis.CMD_OPEN_STATE_PIPE || this.api == RApis.CMD_CLOSE_STATE_PIPE;
   }

   @Override
   public int hashCode() {
      return this.target().hashCode();
   }

   @Override
   public String toString() {
      return "RApi{api=" + this.api + ", params=" + this.params + "}";
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.api);
      parcel.writeBundle(this.params);
      parcel.writeStrongBinder(this.ext);
   }
}
