/*
 * MsgRoot event whose public from field defaults to 0 until set.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eventbus;

/**
 * 切换账号事件
 */
public class SwitchAccountEvent extends MsgRoot {
    public int from;
}
