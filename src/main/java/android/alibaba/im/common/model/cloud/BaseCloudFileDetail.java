package android.alibaba.im.common.model.cloud;

/**
 * Server reply to a file detail query.
 */
public class BaseCloudFileDetail {
    public CloudFileDetail result;
}
