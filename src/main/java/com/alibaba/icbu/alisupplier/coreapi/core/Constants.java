/*
 * Defines int codes for push message types 0 to 2 and one channel type, whose value 1 equals
 * PUSH_TYPE_FM.
 */
package com.alibaba.icbu.alisupplier.coreapi.core;

public class Constants {

    /**
     * push消息类型
     */
    public static final int PUSH_TYPE_MC     = 0;
    public static final int PUSH_TYPE_FM     = 1;
    public static final int PUSH_TYPE_CLIENT = 2;

    /**
     * push通道类型
     */
    public static final int NOTIFY_TYPE_CLIENT_PUSH = 1;

}
