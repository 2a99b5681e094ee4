/*
 * Pairs a WWSettingsEntity read from local data with its user id.
 */
package com.alibaba.icbu.alisupplier.api.im;

/**
 * 方便在nerver end 层接收读取本地数据的消息
 *
 */
public class ReadLocalWWDataEvent {
    public WWSettingsEntity mWWSettings;
    public long userId;

}
