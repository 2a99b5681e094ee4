/*
 * Holds a command result: an int code, an optional Bundle of data and an optional binder.
 * writeToParcel and CREATOR handle these three fields in the same order (code, Bundle, strong
 * binder), and a change to one must be made to the other. The put methods create the Bundle
 * lazily, and the getters return null or 0 while it is absent.
 */
package com.taobao.qianniu.android.newrainbow.core.rapi;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class RResponse implements Parcelable {
   public static final Creator<RResponse> CREATOR = new Creator<RResponse>() {
      public RResponse createFromParcel(Parcel parcel) {
         RResponse response = new RResponse();
         response.code = parcel.readInt();
         // Uses the anonymous Creator's class loader to unparcel the Bundle's values.
         response.data = parcel.readBundle(this.getClass().getClassLoader());
         response.ext = parcel.readStrongBinder();
         return response;
      }

      public RResponse[] newArray(int size) {
         return new RResponse[size];
      }
   };
   int code;
   Bundle data;
   IBinder ext;

   public boolean isSuccess() {
      boolean success;
      // Only code 0 (RResponses.CODE_DONE) counts as success; codes 1 to 4 are all failures.
      if (this.code == 0) {
         success = true;
      } else {
         success = false;
      }

      return success;
   }

   public void setExt(IBinder ext) {
      this.ext = ext;
   }

   public void setCode(int code) {
      this.code = code;
   }

   public void setData(Bundle data) {
      this.data = data;
   }

   public IBinder getExt() {
      return this.ext;
   }

   public int getCode() {
      return this.code;
   }

   public Bundle getData() {
      return this.data;
   }

   public void putIntData(String key, int value) {
      this.makeData();
      this.data.putInt(key, value);
   }

   public void putStringData(String key, String value) {
      this.makeData();
      this.data.putString(key, value);
   }

   public String getStringData(String key) {
      String value;
      if (this.data != null) {
         value = this.data.getString(key);
      } else {
         value = null;
      }

      return value;
   }

   public int getIntData(String key) {
      int value;
      if (this.data != null) {
         // With no Bundle this returns 0, just as Bundle.getInt does for an absent key, so a
         // caller cannot tell a missing value from 0.
         value = this.data.getInt(key);
      } else {
         value = 0;
      }

      return value;
   }

   /**
    * The Bundle is created only on the first put, so a response without data parcels a null
    * Bundle.
    */
   private void makeData() {
      if (this.data == null) {
         this.data = new Bundle();
      }

   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.code);
      parcel.writeBundle(this.data);
      parcel.writeStrongBinder(this.ext);
   }
}
