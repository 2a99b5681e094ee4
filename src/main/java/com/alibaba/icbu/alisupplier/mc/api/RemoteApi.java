/*
 * Parcelable request for a call across Binder, carrying a type string, an integer api code, a
 * Bundle of parameters and an optional binder. writeToParcel and CREATOR handle the four fields in
 * the same order, and that order must stay matched. The typed getters return a fallback when no
 * Bundle was set.
 */
package com.alibaba.icbu.alisupplier.mc.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteApi implements Parcelable {
    private String type;
    private int api;
    private Bundle params;
    private IBinder ext;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(api);
        dest.writeBundle(params);
        dest.writeStrongBinder(ext);
    }

    public String getType() {
        return type;
    }

    public int getApi() {
        return api;
    }

    public IBinder getExt() {
        return ext;
    }

    /**
     * Returns an empty array only when there is no Bundle. If a Bundle exists but lacks the key,
     * Bundle.getLongArray returns null.
     */
    public long[] getLongArrayParam(String key) {
        return params != null ? params.getLongArray(key) : new long[0];
    }

    public int getIntParam(String key, int defValue) {
        return params != null ? params.getInt(key, defValue) : defValue;
    }

    public String getStringParam(String key) {
        return params != null ? params.getString(key) : null;
    }

    public Bundle getParams() {
        return params;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setExt(IBinder ext) {
        this.ext = ext;
    }

    public static final Parcelable.Creator<RemoteApi> CREATOR = new Creator<RemoteApi>() {
        @Override
        public RemoteApi createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel wrote them: type, api, params, ext.
            RemoteApi info = new RemoteApi();
            info.type = source.readString();
            info.api = source.readInt();
            info.params = source.readBundle(getClass().getClassLoader());
            info.ext = source.readStrongBinder();
            return info;
        }

        @Override
        public RemoteApi[] newArray(int size) {
            return new RemoteApi[size];
        }
    };

}
