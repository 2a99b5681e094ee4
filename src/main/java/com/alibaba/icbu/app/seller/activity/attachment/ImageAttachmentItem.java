/*
 * Image attachment that carries an original file path, an image id, a MIME type and a URL in
 * addition to the data path held by AttachmentItem, and passes between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order,
 * or fields will be read into the wrong slots.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageAttachmentItem extends AttachmentItem implements Parcelable {
    private final String mMineType;
    private final long      mId;
    private final String        mOrgData;
    private String url;
    /**
     * Built lazily from mOrgData by getOrgFile and never written to the parcel, so it is rebuilt
     * after unparcelling.
     */
    private File mOrgFile;

    public ImageAttachmentItem(String data, String orgData, long id, String mineType) {
        super(data);
        mOrgData = orgData;
        mId = id;
        mMineType = mineType;
    }
    
    public ImageAttachmentItem(String data, String orgData, long id, String mineType,String url) {
        super(data);
        mOrgData = orgData;
        mId = id;
        mMineType = mineType;
        this.url = url;
    }

    /**
     * Reads in writeToParcel's order: data path, original path, id, MIME type, URL.
     */
    private ImageAttachmentItem(Parcel source) {
        super(source.readString());
        mOrgData = source.readString();
        mId = source.readLong();
        mMineType = source.readString();
        this.url=source.readString();
    }

    public String getMineType() {
        return mMineType;
    }

    public File getOrgFile() {
        if (mOrgFile == null) {
            mOrgFile = new File(mOrgData);
        }

        return mOrgFile;
    }

    public long getImageId() {
        return mId;
    }

    /**
     * True when the superclass check passes or the original file still exists, so the item counts
     * as present while either of the two files remains.
     */
    @Override
    public boolean exists() {
        return super.exists() || getOrgFile().exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mData);
        dest.writeString(mOrgData);
        dest.writeLong(mId);
        dest.writeString(mMineType);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ImageAttachmentItem> CREATOR = new Parcelable.Creator<ImageAttachmentItem>() {

        @Override
        public ImageAttachmentItem createFromParcel(Parcel source) {
            return new ImageAttachmentItem(source);
        }

        @Override
        public ImageAttachmentItem[] newArray(int size) {
            return new ImageAttachmentItem[size];
        }

    };

}
