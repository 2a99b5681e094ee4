package com.taobao.qianniu.module.im.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

/**
 * A contact was blocked (event type 0) or unblocked for an account; obj holds whether it worked.
 */
public class WWUserBlackEvent extends MsgRoot {
    public String accountId;
    public String contactId;
}
