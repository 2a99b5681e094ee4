/*
 * Holds the metadata of one cloud-drive node and passes it between Android components as a
 * Parcelable. The metadata covers ids, creation and modification times as both text and longs,
 * sender, name, type, size, storage location and checksum. writeToParcel and the Parcel
 * constructor walk the same eighteen fields in the same order, and CREATOR feeds a parcel into
 * that constructor. Subclasses call these super versions first, then append their own fields.
 */
package com.alibaba.im.common.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFile implements Parcelable {

    public long id;
    public long parentId;
    public String gmtCreate;
    public long gmtCreateLong;
    public String gmtModified;
    public long gmtModifiedLong;
    public long senderAliId;
    public String senderNickName;
    public String nodeName;
    public String nodeType;
    public long nodeSize;
    public String materialType;
    public String bucket;
    public String md5;
    public String ossKey;
    public String thumbnailUrl;

    /**
     * Selection flag kept with the data; it is parceled too, so a rebuilt copy keeps its checked
     * state.
     */
    public boolean isCheck;

    /**
     * Category text that drives the three is* checks below; a null or unrecognised value makes all
     * of them return false.
     */
    public String fileType;

    /**
     * True only when fileType is exactly "other"; the comparison is case-sensitive, so "Other"
     * gives false.
     */
    public boolean isFile() {
        return "other".equals(fileType);
    }

    public boolean isImage() {
        return "image".equals(fileType);
    }

    public boolean isVideo() {
        return "video".equals(fileType);
    }

    public CloudFile() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.parentId);
        dest.writeString(this.gmtCreate);
        dest.writeLong(this.gmtCreateLong);
        dest.writeString(this.gmtModified);
        dest.writeLong(this.gmtModifiedLong);
        dest.writeLong(this.senderAliId);
        dest.writeString(this.senderNickName);
        dest.writeString(this.nodeName);
        dest.writeString(this.nodeType);
        dest.writeLong(this.nodeSize);
        dest.writeString(this.materialType);
        dest.writeString(this.bucket);
        dest.writeString(this.md5);
        dest.writeString(this.ossKey);
        dest.writeString(this.thumbnailUrl);
        // The flag travels as a byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileType);
    }

    /**
     * Reads in exactly the write order; adding, removing or reordering a field on one side only
     * shifts every later read and corrupts this object and any subclass data that follows.
     */
    public CloudFile(Parcel in) {
        this.id = in.readLong();
        this.parentId = in.readLong();
        this.gmtCreate = in.readString();
        this.gmtCreateLong = in.readLong();
        this.gmtModified = in.readString();
        this.gmtModifiedLong = in.readLong();
        this.senderAliId = in.readLong();
        this.senderNickName = in.readString();
        this.nodeName = in.readString();
        this.nodeType = in.readString();
        this.nodeSize = in.readLong();
        this.materialType = in.readString();
        this.bucket = in.readString();
        this.md5 = in.readString();
        this.ossKey = in.readString();
        this.thumbnailUrl = in.readString();
        this.isCheck = in.readByte() != 0;
        this.fileType = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
        @Override
        public CloudFile createFromParcel(Parcel source) {
            return new CloudFile(source);
        }

        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }
    };
}
