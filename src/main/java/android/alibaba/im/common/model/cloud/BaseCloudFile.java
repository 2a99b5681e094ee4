package android.alibaba.im.common.model.cloud;

import com.alibaba.im.common.model.cloud.CloudFileCard;

/**
 * Server reply to building a file relation: the card of the file that was sent.
 */
public class BaseCloudFile {
    public CloudFileCard result;
}
