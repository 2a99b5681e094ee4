package com.alibaba.icbu.app.seller.activity.attachment;

import java.io.Serializable;

/**
 * The stored form of an attachment: its local path (mData), its uploaded url and file-server url,
 * its name and size as shown, a flag and the upload progress in percent.
 */
public class AttachmentItemBase implements Serializable {

    protected String mData;

    private String url;
    private String fs_url;
    private String fileName;
    private String fileSize;
    private int flag;
    private int progress;

    public AttachmentItemBase() {
    }

    public AttachmentItemBase(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFs_url() {
        return fs_url;
    }

    public void setFs_url(String fs_url) {
        this.fs_url = fs_url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
