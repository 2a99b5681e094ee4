/*
 * Serializable holder for one RFQ attachment: a file name, a file URL, an isImage flag and two
 * image URLs, all set and read through plain accessors that do no checking.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import java.io.Serializable;

public class RFQAnnexFiles implements Serializable {
    private String fileName;
    /**
     * This is a boxed Boolean, so it stays null until setIsImage is called. A caller that unboxes
     * isImage() to a boolean then gets a NullPointerException.
     */
    private Boolean isImage;
    private String fileUrl;
    private String imageUrl;
    private String summaryImageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummaryImageUrl() {
        return summaryImageUrl;
    }

    public void setSummaryImageUrl(String summaryImageUrl) {
        this.summaryImageUrl = summaryImageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Boolean isImage() {
        return isImage;
    }

    public void setIsImage(Boolean isImage) {
        this.isImage = isImage;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
