package com.alibaba.im.common.cloud;

import com.alibaba.im.common.model.cloud.CloudFileCard;

/**
 * A file sent through the cloud disk: the card of the file, with the ids of its node and of the
 * folder it lies in.
 */
public class SendCloudResult extends android.alibaba.im.common.cloud.SendCloudResult {
    private static final long serialVersionUID = 3551207164322014337L;

    public long nodeId;
    public long parentNodeId;
    /** The file's name. */
    public String name;
    /** Pixel size of an image or video; 0 when unknown. */
    public int width;
    public int height;

    public SendCloudResult(CloudFileCard cloudFileCard) {
        super(cloudFileCard);
        this.nodeId = cloudFileCard.id;
        this.parentNodeId = cloudFileCard.parentId;
        this.name = cloudFileCard.nodeName;
        this.width = cloudFileCard.width;
        this.height = cloudFileCard.height;
    }

    public boolean isImage() {
        return isImageCloudFile();
    }

    public boolean isVideo() {
        return isVideoCloudFile();
    }
}
