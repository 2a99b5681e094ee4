package com.alibaba.android.intl.imbase.chat.pojo;

/**
 * Whether a chat with a seller is first received by the platform: needReception is "true" or
 * "false"; the reception account and the seller's experiment bucket come with it.
 */
public class PlatformReception {

    public String needReception;

    public String receptionId;

    public String sellerBucketName;
}
