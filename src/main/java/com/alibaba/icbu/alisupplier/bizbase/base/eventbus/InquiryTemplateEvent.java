/*
 * A MsgRoot event with two public flags, both false until the sender sets them.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eventbus;

public class InquiryTemplateEvent extends MsgRoot {

    public boolean sendFromDetail = false;

    /**
     * 主动点击询盘回复按钮过来的，不是消息里面的询盘回复标签。
     */
    public boolean actionSend = false;
}
