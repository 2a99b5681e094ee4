/*
 * Parcelable result of a remote call, holding a status code, a Bundle of data created on first
 * put, and an optional binder. isSuccess accepts any non-negative code, so CODE_SUCCESS and any
 * positive code succeed while the negative constants fail. The code, data and ext fields are
 * written and read in that same order.
 */
package com.alibaba.icbu.alisupplier.mc.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteResponse implements Parcelable {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_UNDEFINE_ERROR = -1;

    /**
     * api找不到
     */
    public static final int CODE_INVALID_API = -2;

    /**
     * 参数校验错误
     */
    public static final int CODE_INVALID_PARAM = -3;

    /**
     * 执行失败
     */
    public static final int CODE_FAILED = -4;

    private int code;
    private Bundle data;
    private IBinder ext;

    /**
     * The code stays 0, which equals CODE_SUCCESS, until setCode or CREATOR sets it.
     */
    public RemoteResponse() {
    }

    public RemoteResponse(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeBundle(data);
        dest.writeStrongBinder(ext);
    }

    public boolean isSuccess() {
        return code >= 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public void setExt(IBinder ext) {
        this.ext = ext;
    }

    /**
     * The put methods create the Bundle on first use, so getData stays null until a value is put
     * or setData is called.
     */
    public void putInt(String key, int value) {
        if (data == null) {
            data = new Bundle();
        }
        data.putInt(key, value);
    }

    public void putString(String key, String value) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString(key, value);
    }

    public void putLongArray(String key, long[] values) {
        if (data == null) {
            data = new Bundle();
        }
        data.putLongArray(key, values);
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }

    public IBinder getExt() {
        return ext;
    }

    /**
     * Returns an empty array only when there is no Bundle; a missing key in an existing Bundle
     * gives null.
     */
    public long[] getLongArray(String key) {
        return data != null ? data.getLongArray(key) : new long[0];
    }

    public int getInt(String key, int defValue) {
        return data != null ? data.getInt(key, defValue) : defValue;
    }

    public static final Parcelable.Creator<RemoteResponse> CREATOR = new Creator<RemoteResponse>() {
        @Override
        public RemoteResponse createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel wrote them: code, data, ext.
            RemoteResponse response = new RemoteResponse();
            response.code = source.readInt();
            response.data = source.readBundle(getClass().getClassLoader());
            response.ext = source.readStrongBinder();
            return response;
        }

        @Override
        public RemoteResponse[] newArray(int size) {
            return new RemoteResponse[size];
        }
    };

}
