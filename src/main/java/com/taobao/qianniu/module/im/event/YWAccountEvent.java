package com.taobao.qianniu.module.im.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

/**
 * An IM account's state changed. Type 1: the suspend (away) setting changed, or failed to change
 * (isSuspendErr); type 2: the account's login on another platform changed, with the new login
 * state in iValue.
 */
public class YWAccountEvent extends MsgRoot {
    public static final int TYPE_SUSPEND = 1;
    public static final int TYPE_OTHER_PLATFORM = 2;

    public String accountId;
    public int iValue;
    private boolean suspend;
    private boolean suspendErr;

    public YWAccountEvent(int eventType) {
        super(eventType);
    }

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public boolean isSuspendErr() {
        return suspendErr;
    }

    public void setSuspendErr(boolean suspendErr) {
        this.suspendErr = suspendErr;
    }
}
