/*
 * Adds download, preview and redirect URLs to the base cloud-file record. They are written after
 * the parent's fields and read back in the same order, so one parcel holds both parts.
 */
package com.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFileInfo extends CloudFile {

    public String downloadUrl;
    public String previewUrl;
    public String redirectFileUrl;

    public CloudFileInfo() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.previewUrl);
        dest.writeString(this.redirectFileUrl);
    }

    public CloudFileInfo(Parcel in) {
        // The parent consumes its eighteen fields first, leaving the parcel at the three URLs that
        // writeToParcel appended.
        super(in);
        this.downloadUrl = in.readString();
        this.previewUrl = in.readString();
        this.redirectFileUrl = in.readString();
    }

    /**
     * Delegates to the parent, which reports 0, meaning the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static final Parcelable.Creator<CloudFileInfo> CREATOR = new Parcelable.Creator<CloudFileInfo>() {
        @Override
        public CloudFileInfo createFromParcel(Parcel source) {
            return new CloudFileInfo(source);
        }

        @Override
        public CloudFileInfo[] newArray(int size) {
            return new CloudFileInfo[size];
        }
    };
}
