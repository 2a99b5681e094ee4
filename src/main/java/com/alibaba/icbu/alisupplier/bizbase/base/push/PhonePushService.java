/*
 * Holds one mutable static flag, initially false, that any code can read or set.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.push;

public class PhonePushService {
    /**
     * 是否点击了推送栏的消息
     */
    public static boolean IM_NOTICE_CLICK_FROM_HW = false;
}
