package com.alibaba.icbu.alisupplier.api.im;

/**
 * 根据登录账号设备类型，设置是否pc在线时屏蔽通知（true  pc在线时屏蔽，不通知；false pc在线时通知）
 */
public class ESetPCOnlineNotifyEvent {
    /**
     * 根据用户设备类型，设置是否pc在线时屏蔽通知
     */
    public boolean result = true;
    /**
     * 登录账号设备类型中是否有线下账号
     */
    public boolean hasOfflineAccount;
}
