package android.alibaba.im.common.model.cloud;

/**
 * Server reply to a file list query.
 */
public class BaseCloudFileList {
    public CloudFileList result;
}
