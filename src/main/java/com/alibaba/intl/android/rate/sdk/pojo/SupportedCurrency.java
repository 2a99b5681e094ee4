/*
 * Holds one currency's display fields and its rate, and carries them through Android Parcels so
 * they can be passed between components.
 */
package com.alibaba.intl.android.rate.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportedCurrency implements Parcelable {
    public String symbol;

    public String simpleCode;

    public String iconUrl;

    public String name;

    public String code;

    /**
     * Stays 0.0 unless a query or a Parcel sets it.
     */
    public double rate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.symbol);
        dest.writeString(this.simpleCode);
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeDouble(this.rate);
    }

    public SupportedCurrency() {
    }

    protected SupportedCurrency(Parcel in) {
        this.symbol = in.readString();
        this.simpleCode = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.rate = in.readDouble();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<SupportedCurrency> CREATOR = new Parcelable.Creator<SupportedCurrency>() {
        @Override
        public SupportedCurrency createFromParcel(Parcel source) {
            return new SupportedCurrency(source);
        }

        @Override
        public SupportedCurrency[] newArray(int size) {
            return new SupportedCurrency[size];
        }
    };
}
