package com.alibaba.icbu.app.seller.activity.attachment;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.util.FileHelper;

import java.io.File;

public class AttachmentItem extends AttachmentItemBase{

    public AttachmentItem(){

    }
    public AttachmentItem(String data){
        super(data);
    }

    private File mFile;
    /**
     * Built from mData on the first call and reused afterwards; returns null when mData is empty.
     */
    public File getFile(){
        if(TextUtils.isEmpty(mData)){
            return null;
        }

        if(mFile == null) {
            mFile = new File(mData);
        }

        return mFile;
    }

    /**
     * Expects non-empty mData, since getFile returns null otherwise.
     */
    public String getUrl1(){
        return getFile().getPath();
    }

    public String getName(){
        // Without a path these fall back to the values kept in the base class.
        return getFile() == null ? getFileName() : getFile().getName();
    }

    /**
     * Zero when there is no path; File.length also gives zero for a missing file.
     */
    public long getSize(){
        return getFile() == null ? 0 : getFile().length();
    }

    public String getSizeDisplay() {
        return getFile() == null ? getFileSize() : FileHelper.getLengthFloatString(getFile().length());
    }

    public String getExtension(){
        return FileHelper.getExtension(mData);
    }

    public boolean exists(){
        return getFile() == null ? false : getFile().exists();
    }
}
