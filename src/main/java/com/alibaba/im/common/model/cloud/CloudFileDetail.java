/*
 * Pairs a scan result string with the file's CloudFileInfo and parcels both, the string first and
 * then the nested info object.
 */
package com.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFileDetail implements Parcelable {

    public String scanResult;
    public CloudFileInfo fileInfo;

    public CloudFileDetail() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scanResult);
        // writeParcelable records the concrete class name before the data; the reader below uses
        // CloudFileInfo's class loader to find that class and its CREATOR.
        dest.writeParcelable(this.fileInfo, flags);
    }

    public CloudFileDetail(Parcel in) {
        this.scanResult = in.readString();
        this.fileInfo = in.readParcelable(CloudFileInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CloudFileDetail> CREATOR = new Parcelable.Creator<CloudFileDetail>() {
        @Override
        public CloudFileDetail createFromParcel(Parcel source) {
            return new CloudFileDetail(source);
        }

        @Override
        public CloudFileDetail[] newArray(int size) {
            return new CloudFileDetail[size];
        }
    };
}
