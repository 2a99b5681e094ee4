/*
 * Holds one attachment's download URL, display name, preview image URL, byte size and play length,
 * and reports the download URL as the file URL of the Attachment it extends.
 */
package com.alibaba.icbu.app.seller.ui.attachment;

import com.alibaba.intl.android.attach.pojo.Attachment;

public class AttachmentItem extends Attachment {
    final String url;
    final String filename;

    final String imgUrl;
    final long size;

    final int length;

    /**
     * Shorter constructors fill the missing values with an empty preview URL, zero size and zero
     * length.
     */
    public AttachmentItem(String url, String filename) {
        this(url, filename, "", 0L);
    }

    public AttachmentItem(String url, String filename, String imgUrl, long size) {
        this(url, filename, imgUrl, size, 0);
    }

    public AttachmentItem(String url, String filename, String imgUrl, long size, int length) {
        this.url = url;
        this.filename = filename;
        this.imgUrl = imgUrl;
        this.size = size;
        this.length = length;
    }

    @Override
    public String getFileUrl() {
        return this.url;
    }
}
