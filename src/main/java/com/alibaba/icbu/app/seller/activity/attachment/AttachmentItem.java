/*
 * Wraps an attachment's local path, held in the inherited mData, and derives file details from it.
 * A File is built from the path on first use and cached. With an empty path, the name and size
 * text fall back to the base class values, the size is 0 and exists is false. Only the path is
 * written to a parcel and rebuilt from it.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.util.FileHelper;

import java.io.File;

public class AttachmentItem extends AttachmentItemBase implements Parcelable {

    public AttachmentItem(){

    }
    public AttachmentItem(String data){
        super(data);
    }

    private File mFile;
    public File getFile(){
        if(TextUtils.isEmpty(mData)){
            return null;
        }

        // The cached File keeps the path it was first built from.
        if(mFile == null) {
            mFile = new File(mData);
        }

        return mFile;
    }

    public String getUrl1(){
        return getFile().getPath();
    }

    public String getName(){
        return getFile() == null ? getFileName() : getFile().getName();
    }

    public long getSize(){
        return getFile() == null ? 0 : getFile().length();
    }

    public String getSizeDisplay() {
        // When a path is set, this shows the live file length formatted by FileHelper rather than
        // the base class's stored size text.
        return getFile() == null ? getFileSize() : FileHelper.getLengthFloatString(getFile().length());
    }

    public String getExtension(){
        return FileHelper.getExtension(mData);
    }

    public boolean exists(){
        return getFile() == null ? false : getFile().exists();
    }

    /**
     * Only the local path travels in a parcel; the other fields are set again by whoever reads it.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mData);
    }

    public static final Creator<AttachmentItem> CREATOR = new Creator<AttachmentItem>() {
        @Override
        public AttachmentItem createFromParcel(Parcel source) {
            // Reads back the single string written by writeToParcel, so the write and read order
            // stay matched.
            return new AttachmentItem(source.readString());
        }

        @Override
        public AttachmentItem[] newArray(int size) {
            return new AttachmentItem[size];
        }
    };
}
