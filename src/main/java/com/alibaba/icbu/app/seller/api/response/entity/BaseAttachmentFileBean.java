/*
 * Holds one attachment's file link, file name, preview image link and size in bytes, each set and
 * read through its own getter and setter.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * A file attached to a quotation: its url, name, preview image and size in bytes.
 */
public class BaseAttachmentFileBean implements Serializable {

    private String fileUrl;
    private String fileName;
    private String imgUrl;
    /**
     * The size in bytes is a long, zero until set; the two links and the name stay null until set.
     */
    private long fileSize;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
