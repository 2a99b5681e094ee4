package com.alibaba.intl.android.attach.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment in an attachment grid: the local file, its scaled copy and, once uploaded, its
 * server address. state and progress follow the upload or download that runs for it.
 */
public class AttachmentInfo implements Parcelable {

    /** Local file of the attachment. */
    public String path;
    /** Scaled copy of the local file that is uploaded. */
    public String newPath;
    /** Server address after the upload. */
    public String fileUrl;
    /** Address to fetch the file or its preview from. */
    public String safeFileUrl;
    public String originalFileName;
    public long size;
    public int width;
    public int height;
    public boolean isPicture;
    public int state;
    /** Transfer progress in percent. */
    public int progress;

    public AttachmentInfo() {
    }

    protected AttachmentInfo(Parcel in) {
        path = in.readString();
        newPath = in.readString();
        fileUrl = in.readString();
        safeFileUrl = in.readString();
        originalFileName = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        isPicture = in.readByte() != 0;
        state = in.readInt();
        progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(newPath);
        dest.writeString(fileUrl);
        dest.writeString(safeFileUrl);
        dest.writeString(originalFileName);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isPicture ? 1 : 0));
        dest.writeInt(state);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
        @Override
        public AttachmentInfo createFromParcel(Parcel source) {
            return new AttachmentInfo(source);
        }

        @Override
        public AttachmentInfo[] newArray(int size) {
            return new AttachmentInfo[size];
        }
    };
}
