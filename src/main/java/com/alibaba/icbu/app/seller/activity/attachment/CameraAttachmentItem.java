/*
 * Path-based attachment whose type selects camera thumbnail loading in AttachmentListView.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

public class CameraAttachmentItem extends AttachmentItem {

    public CameraAttachmentItem(String filePath) {
        super(filePath);
    }
}
