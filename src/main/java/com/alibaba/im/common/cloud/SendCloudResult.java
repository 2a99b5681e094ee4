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

    public SendCloudResult(CloudFileCard cloudFileCard) {
        super(cloudFileCard);
        this.nodeId = cloudFileCard.id;
        this.parentNodeId = cloudFileCard.parentId;
    }
}
