package com.alibaba.hermes.im.model;

/**
 * The conversation extension that warns a buyer about taking a deal off the platform: whether it
 * is on, how often it was shown and when it was last closed.
 */
public class IMExtensionSellerOfflineAlarm {

    public boolean isOpen;

    public int times;

    public long closeTime;
}
