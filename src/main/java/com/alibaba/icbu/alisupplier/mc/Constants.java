/*
 * Integer codes that tag message-module pushes by source (MC service 0, FM 1, client 2) and by
 * notification type.
 */
package com.alibaba.icbu.alisupplier.mc;

public class Constants {
    /**
     * 消息模块Client推送
     */
    public static final int PUSH_TYPE_CLIENT = 2;
    public static final int PUSH_TYPE_FM = 1;
    /**
     * 消息模块Client推送通知
     */
    public static final int NOTIFY_TYPE_CLIENT_PUSH = 1;

    /**
     * 消息模块 mc服务推送
     */
    public static final int PUSH_TYPE_MC = 0;
}
