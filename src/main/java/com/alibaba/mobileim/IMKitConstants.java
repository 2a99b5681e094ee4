/*
 * Shared string keys for at-message tip data across modules.
 */
package com.alibaba.mobileim;

/**
 * 各个模块使用的常量
 */
public class IMKitConstants {
    final public static String AT_MSG = "atMsg"; //atMsgTip的常量
    final public static String UNREAD_AT_MSG = "unReadAtMsg"; //atMsgTip的常量
}
