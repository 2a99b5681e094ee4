package com.alibaba.mobileim.ui.contact.util;

/**
 * 群相关常量
 *
 */
public class YWTribeConstants{
    /**
     * 传入的tribe id标识
     */
    public static final String TRIBE_ID = "tribe_id";
    /**
     * 传入的op标识
     */
    public static final String TRIBE_OP = "tribe_op";
}
