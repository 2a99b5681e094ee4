/*
 * Serializable bean for one RFQ attachment, holding image, summary image and file URLs plus a file
 * name and an image flag behind getters and setters; only the image flag has any logic.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RFQAnnexFiles implements Serializable{

    private String imageUrl;

    private String summaryImageUrl;

    /**
     * This is boxed so it can be unset; a null stays stored as null and becomes false only when
     * read through isImage().
     */
    private Boolean isImage;

    private String fileName;

    private String fileUrl;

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

    /**
     * Reads null as false, so callers always get a non-null Boolean they can unbox. As a result,
     * setIsImage(null) reads back the same as setIsImage(false).
     */
    public Boolean isImage() {
        if (isImage == null) {
            return false;
        }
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
