package com.alibaba.im.common.model.cloud;

/**
 * Server reply to building a file relation: the card of the file that was sent.
 */
public class BaseCloudFile {
    public CloudFileCard result;
}
