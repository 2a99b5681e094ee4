/*
 * A Parcelable request for a Weex page that carries a title, URL, snippet, asset name and Uri. It
 * can pass between Android components through a Parcel and is rebuilt by CREATOR on the other
 * side.
 */
package com.alibaba.android.intl.weex;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weex请求对象
 */

public class WeexData implements Parcelable {
    public String titleName;
    public String url;
    public String snippet;
    public String assetResourceName;
    public Uri uri;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor. Reordering or
        // adding a field on one side only shifts every later value.
        parcel.writeString(titleName);
        parcel.writeString(url);
        parcel.writeString(snippet);
        parcel.writeString(assetResourceName);
        parcel.writeParcelable(uri, i);
    }

    public WeexData(){}
    public WeexData(Parcel in) {
        this();
        titleName = in.readString();
        url = in.readString();
        snippet = in.readString();
        assetResourceName = in.readString();
        // The Uri is read with the class loader of Parcelable itself.
        uri = in.readParcelable(Parcelable.class.getClassLoader());
    }

    public static final Parcelable.Creator<WeexData> CREATOR = new Parcelable
            .Creator<WeexData>() {
        public WeexData createFromParcel(Parcel in) {
            return new WeexData(in);
        }

        public WeexData[] newArray(int size) {
            return new WeexData[size];
        }
    };
}
