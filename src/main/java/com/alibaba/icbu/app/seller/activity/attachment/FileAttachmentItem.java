package com.alibaba.icbu.app.seller.activity.attachment;

import android.os.Parcel;

/**
 * Marks an attachment picked in the file explorer; list and upload code branch on this type.
 */
public class FileAttachmentItem extends AttachmentItem {

    public FileAttachmentItem(String filePath) {
        super(filePath);
    }

    public static final Creator<FileAttachmentItem> CREATOR = new Creator<FileAttachmentItem>() {
        @Override
        public FileAttachmentItem createFromParcel(Parcel source) {
            return new FileAttachmentItem(source.readString());
        }

        @Override
        public FileAttachmentItem[] newArray(int size) {
            return new FileAttachmentItem[size];
        }
    };
}
